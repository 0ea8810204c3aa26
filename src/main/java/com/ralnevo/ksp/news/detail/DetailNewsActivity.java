/*
 * Shows the articles of one category as swipeable pages, opening at the article index passed in
 * the intent, with a banner ad, font-size controls and a share action. onCreate reads the category
 * id, start index and article count, opens the database, and then loads the category record whose
 * title goes to the action bar. LoadDataLocalTask fetches the article id list off the main thread
 * and, when it finishes, builds the pager adapter and indicator. On each page change the font size
 * is pushed to nearby pages, the article record is reloaded, its audio is played or paused through
 * page JavaScript, and a screen view is reported.
 */
package com.ralnevo.ksp.news.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralnevo.ksp.BaseFragmentActivity;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.api.NewsResultVO;
import com.ralnevo.ksp.article.ArticleAPI;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.category.CategoryAPI;
import com.ralnevo.ksp.category.CategoryVO;
import com.ralnevo.ksp.constant.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class DetailNewsActivity extends BaseFragmentActivity {
	/*================================================================
	 * Variables
	 *================================================================
	 */
	//Object Layout
	private DetailNewsFragmentViewPagerAdapter viewPagerAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private ProgressBar progressbar;
	private AdView adView;
    
	//variable
	private int categoryId,currentIndex,nb_article;
	private String title;
    /**
     * Set to true only for the top-news category, which also passes nb_article to the list query.
     */
    private boolean isFrontpage=false;
	private ArticleVO articleVO;
    //Object class
	private ArticleAPI articleAPI;
	private ArrayList<ArticleVO> listArticles;
	private CategoryAPI categoryAPI;
	private CategoryVO categoryVO;
	public int[] fontSizes;
	/**
	 * Index into fontSizes. It starts at 1, and the zoom menu keeps it between 0 and 2, so the
	 * resource needs at least three entries.
	 */
	public int index_font=1;
	//Variable Ads
	private AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
	
	/**
	 * Shows the banner after a load and hides it on failure; the other callbacks are no-ops.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_news);
		
		try{
			categoryId=getIntent().getExtras().getInt(Constants.CATEGORY_ID);
			currentIndex=getIntent().getExtras().getInt(Constants.CURRENT_INDEX);
			nb_article=getIntent().getExtras().getInt(Constants.ARTICLE_NUMBER);
		}catch (Exception e) {
			
		}

		//open database
		myApp.sqlOpenHelper.openDB();
		
		//Initialization view & object
		initialView();
		// Must follow openDB, since it queries the category by id through the same helper.
		initialObject();
		// Started last, because it reads categoryVO and articleAPI, which initialObject sets up.
		new LoadDataLocalTask().execute();
		
		//Set title on actionBar
		tvTitle.setText(title);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		if (adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
	/*================================================================
	 * Private methods
	 *================================================================
	 */
	private void initialObject() {
		fontSizes=getResources().getIntArray(R.array.font_sizes);
		gson=new Gson();
		type_news=new TypeToken<NewsResultVO>() {
		}.getType();
		categoryAPI=new CategoryAPI(myApp.sqlOpenHelper);
		articleAPI=new ArticleAPI(myApp.sqlOpenHelper);
		categoryVO=new CategoryVO(categoryAPI.getCursorCategoryById(categoryId));
		//Title shown on actionBar
		title=categoryVO.getTitle();
	}

	private void initialView() {
		mPager=(ViewPager)findViewById(R.id.pager);
		mIndicator=(UnderlinePageIndicator)findViewById(R.id.indicator);
		progressbar=(ProgressBar)findViewById(R.id.progressbar);
		// The listener goes on the indicator, which passes pager events on to it once setViewPager
		// links the two in onPostExecute.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			    @Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
			    }
			    @Override
				public void onPageSelected(int position) {
			    	updateFontSize(mPager.getCurrentItem());
			    	DetailNewsFragment fragment=viewPagerAdapter.fragment[position];
			    	// Reloads the full record for the newly shown article, so sharing and the
			    	// audio check use it.
			    	articleVO=new ArticleVO(articleAPI.getCursorArticleById(listArticles.get(position).getArticleId()));
			    	
					if(fragment!=null){
						// Plays only when the app's current audio URL matches this article's,
						// compared trimmed and ignoring case; in every other case the page's
						// player is paused.
						if(fragment.articleVO.getAudioUrl()!=null && myApp.playing_url!=null && articleVO.getAudioUrl().trim().equalsIgnoreCase(myApp.playing_url.trim())){
							fragment.callMethodPlayJavascript(fragment.webview_article_detail);
						}else{
							fragment.callMethodPauseJavascript(fragment.webview_article_detail);
						}
					}
					myApp.sendScreenView(getString(R.string.android)+articleVO.getTitle());
				}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		adView = (AdView)findViewById(R.id.adView);
		adView.setAdListener(adListener);
		adView.loadAd(adRequest);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			break;
		}
		case R.id.action_zoom_out:{ 	
			// Allows steps down to 0; from 0 the button does nothing.
			if(index_font>=1){
				index_font--;
				updateFontSize(mPager.getCurrentItem());
			}
			break;
		}
		case R.id.action_zoom_in: {
			// Allows steps up to 2; for example, from 1 one press gives 2, and further presses do
			// nothing.
			if(index_font<=1){
				index_font++;
				updateFontSize(mPager.getCurrentItem());
			}
			break;
		}
		case R.id.action_share:{
			// Shares the article last loaded by the background task or by a page change.
			actionSendToSocialNetwork(articleVO);
			break;
	}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void updateFontSize(int currentPosition){
		// Before the articles have loaded there are no pages; the adapter gives each new page the
		// current size.
		if(viewPagerAdapter==null){
			return;
		}
		// Resizes the current page and its direct neighbours, so a swipe reveals text at the new
		// size. For example, at position 0 of five articles only pages 0 and 1 are touched.
		if(currentPosition!=0){
			DetailNewsFragment previousFragment=viewPagerAdapter.fragment[currentPosition-1];
			if(previousFragment!=null){
				zoomFont(previousFragment.webview_article_detail,fontSizes[index_font]);
			}
		}
		
		// Fragment slots stay null for pages the adapter has not created yet, hence each null
		// check.
		DetailNewsFragment currentFragment=viewPagerAdapter.fragment[currentPosition];
		if(currentFragment!=null){
			zoomFont(currentFragment.webview_article_detail,fontSizes[index_font]);
		}
		
		if(currentPosition!=listArticles.size()-1){
			DetailNewsFragment nextFragment=viewPagerAdapter.fragment[currentPosition+1];
			if(nextFragment!=null){
				zoomFont(nextFragment.webview_article_detail,fontSizes[index_font]);
			}
		}
	}
	
	private void zoomFont(WebView webview,int fontSize){
		if(webview!=null){
			// Calls a zoomFont function that the article page itself must define.
			webview.loadUrl("javascript:zoomFont("+fontSize+")");
		}
	}
	
	private void actionSendToSocialNetwork(ArticleVO articleVO){
		// Any failure, such as no app accepting ACTION_SEND, is swallowed and nothing is shared.
		try{
			// Falls back to the bare site name when the article has no share slug.
			String shareUrl="news-daily.example";
			if(articleVO.getShareUrl()!=null){
				shareUrl="http://news-daily.example/article/"+articleVO.getShareUrl()+".html";
			}
			Intent intent_share = new Intent(Intent.ACTION_SEND);
			intent_share.setType("text/plain");
			intent_share.putExtra(Intent.EXTRA_TEXT,shareUrl);
			startActivity(intent_share);
		}catch (Exception e) {
		}
	}
	/*================================================================
	 * Process Data
	 *================================================================
	 */
	//Background task for loading the articles
	class LoadDataLocalTask extends AsyncTask<Void,Void,Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Top news passes the article count and a front-page flag of true; other categories
			// pass only the id with the flag false.
			if(categoryVO.getCategoryId()==Constants.TOP_NEWS_CATEGORYID){
				isFrontpage=true;
				listArticles=articleAPI.getIdArticleList(categoryId,nb_article,isFrontpage);
			}else{
				listArticles=articleAPI.getIdArticleList(categoryId,isFrontpage);
			}
			// currentIndex must be a valid position in this list; the record at that position
			// seeds articleVO for sharing.
			articleVO=new ArticleVO(articleAPI.getCursorArticleById(listArticles.get(currentIndex).getArticleId()));
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			viewPagerAdapter=new DetailNewsFragmentViewPagerAdapter(getSupportFragmentManager(),listArticles,DetailNewsActivity.this);
			mPager.setAdapter(viewPagerAdapter);
			// Keeps three pages on each side alive, so fragment slots near the current page are
			// usually filled for font and audio updates.
			mPager.setOffscreenPageLimit(3);
			UnderlinePageIndicator indicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
			indicator.setViewPager(mPager);
			indicator.setFades(false);
			// Opens on the article the user chose instead of on page 0.
			indicator.setCurrentItem(currentIndex);
			
			mIndicator=indicator;
			progressbar.setVisibility(View.GONE);
		}
	}
}
