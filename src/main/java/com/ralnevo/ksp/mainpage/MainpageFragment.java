/*
 * Shows one swipeable page per category with a tab strip above and a banner ad that appears only
 * once it loads. The host hands over the category list through setParameter. onCreateView builds
 * the tabs and the ad and reports the first category as a screen view, then onActivityCreated
 * attaches the pager adapter and links the strip to it. After the first state save the fragment is
 * retained, so recreation keeps the adapter and rebuilds only the views.
 */
package com.ralnevo.ksp.mainpage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.category.CategoryVO;
import com.ralnevo.ksp.news.list.ListNewsViewPagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MainpageFragment extends SherlockFragment{

	/*================================================================
	 * Variables
	 *================================================================
	 */
	//View
	private ViewPager mPager;
	private PagerSlidingTabStrip indicator;
	
	//Object layout
	private AdView adView;
	
	//Object class
	private MyApplication myApp;
	public ListNewsViewPagerAdapter viewPagerAdapter;
	private ArrayList<CategoryVO> listCategoryVOs=new ArrayList<CategoryVO>();
	
	//Variable Ads
	private AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
	
	/**
	 * Shows the banner once an ad loads and removes it from layout on failure; the other callbacks
	 * do nothing.
	 */
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			adView.setVisibility(View.VISIBLE);
			
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			adView.setVisibility(View.GONE);
		}

		@Override
		public void onAdOpened() {
			
		}

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdLeftApplication() {

		}
	};
	
	/*================================================================
	 * Override methods
	 *================================================================
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only the list is kept, and myApp is taken from the activity in onCreateView. The list must
	 * be non-empty and in page order, because titles are read by page index.
	 */
	public void setParameter(MyApplication myApp, ArrayList<CategoryVO> listCategoryVOs){
		this.listCategoryVOs=listCategoryVOs;
	}
	
	public void notifyDataSetChanged(){
		// Both stay null until the view and the adapter exist, so earlier calls do nothing.
		if(viewPagerAdapter!=null && indicator!=null){
			viewPagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainpageView = inflater.inflate(R.layout.fragment_mainpage, container, false);
		
		myApp=(MyApplication)getActivity().getApplication();
		
		//Initialization view & object
		initialView(mainpageView);
		initialObject();
		
		// Tracking appview
		myApp.sendScreenView(getString(R.string.android)+listCategoryVOs.get(0).getTitle());
		
		return mainpageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Reuses the adapter of a retained instance; a new one is built only the first time.
		if(viewPagerAdapter==null){
			viewPagerAdapter=new ListNewsViewPagerAdapter(getChildFragmentManager(), getActivity(), listCategoryVOs);
		}
		mPager.setAdapter(viewPagerAdapter);
		
		// Must follow setAdapter, because the strip builds its tabs from the pager's adapter.
		indicator.setViewPager(mPager);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// From the first save on, the instance survives activity recreation, which is why the
		// adapter check and the old-ad cleanup exist.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null){
			adView.resume();
		}
	}
	
	@Override
	public void onPause() {
		if (adView != null){
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		if (adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
	public int getCurrentView(){
		// Valid only after onCreateView has set mPager.
		return mPager.getCurrentItem();
	}
	
	/*================================================================
	 * Private methods
	 *================================================================
	 */
	private void initialObject() {
		
		}

	private void initialView(View containerView) {
		indicator=(PagerSlidingTabStrip)containerView.findViewById(R.id.indicator);
		mPager=(ViewPager)containerView.findViewById(R.id.pager);
		// Each selected page reports its category's title, matching the page-0 report made in
		// onCreateView.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			     
			    @Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
			    }
			 
			    @Override
				public void onPageSelected(int position) {
					myApp.sendScreenView(getString(R.string.android)+listCategoryVOs.get(position).getTitle());
			    }

			    @Override
				public void onPageScrollStateChanged(int state) {  
			 
			    }
			});
		// A retained fragment builds a new view without onDestroy; the previous view's ad goes here.
		if (adView != null){
			adView.destroy();
		}
		adView = (AdView)containerView.findViewById(R.id.adView);
		adView.setAdListener(adListener);
		adView.loadAd(adRequest);
	}
	
}
