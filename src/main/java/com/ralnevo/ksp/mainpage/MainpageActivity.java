/*
 * Runs the main screen: a navigation drawer, an action-bar refresh item with a spinning progress
 * view, and a fragment that shows the categories. Categories are read from the local database, and
 * callLoadNews syncs them one at a time by index. The activity is its own LoadDataCallback, so
 * each start call is forwarded to BaseSynchronizeData. Each loadDataCompleted stores that
 * category's timestamp, moves index on and starts the next category. When the index passes the end
 * of the list, the fragment is refreshed and the spinner stops. loadError stops the chain until
 * the user presses refresh.
 */
package com.ralnevo.ksp.mainpage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralnevo.ksp.BaseFragmentActivity;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.api.NewsResultVO;
import com.ralnevo.ksp.category.CategoryAPI;
import com.ralnevo.ksp.category.CategoryVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.load_data.BaseSynchronizeData;
import com.ralnevo.ksp.load_data.LoadDataCallback;
import com.ralnevo.ksp.widgetview.MyButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;
import com.dalsanex.tool.sessionstore.SessionStore;

import java.util.ArrayList;
import java.util.List;

public class MainpageActivity extends BaseFragmentActivity implements OnClickListener,LoadDataCallback{

	private DrawerLayout mDrawerLayout;
	private LinearLayout layoutDrawer;
	private MyButton btnHomepage,btnShareApp,btnRating,btnContactAds,btnInfo;
	private SherlockActionBarDrawerToggle mDrawerToggle;
	private ImageView imgPowerBy;
	private MenuItem  action_refresh,action_unrefresh;
	private ImageView img_progress;
	private CategoryAPI categoryAPI;
	private ArrayList<CategoryVO> listCategoryVOs=new ArrayList<CategoryVO>();
	/**
	 * index is the position in listCategoryVOs of the category being synced; categoryId holds that
	 * category's id until the next one starts.
	 */
	private int categoryId,index=0,page_number=Constants.PAGE_NUMBER,page_size;
	private BaseSynchronizeData baseSynchronizeData;
	private LoadDataCallback loadDataCallback;
	private MainpageFragment mainpageFragment;
	private ActionBarHelper mActionBar;
	/**
	 * Download callbacks can arrive after onDestroy, so UI updates in callLoadNews,
	 * loadDataCompleted and loadError check this flag first.
	 */
	private boolean isDestroy=false;
	protected RotateAnimation spiningAnim;
	private int spinnerDuration = 2000;
	private String android_version,android_model;
	/**
	 * Both templates take four %s values in this order: SDK level, screen width, screen height and
	 * device name, as filled in onClick.
	 */
	private String URL_INFO="http://app.example/about.php?os=Android%s&appVersion=2.0&deviceSize=%sx%s&deviceName=%s";
	private String URL_ADS="http://app.example/contact.php?os=Android%s&appVersion=2.0&deviceSize=%sx%s&deviceName=%s";
	private int screen_width,screen_height;
	/**
	 * Set by loadError; onCreateOptionsMenu then leaves the spinner hidden.
	 */
	private boolean isError=false;
	public static Activity activity;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainpage);
		// Views come first because openMainpage needs the drawer. initialObject must run before
		// openMainpage and callLoadNews, because they use the category list and
		// baseSynchronizeData.
		initialView();
		initialObject();
		openMainpage();
		// When offline no sync starts, and onCreateOptionsMenu also skips the spinner, so the
		// refresh item stays visible.
		if(myApp.isOnline()){
			callLoadNews();
		}else{
			Toast.makeText(context, getString(R.string.msg_no_connection), Toast.LENGTH_SHORT).show();
		}
		activity=this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApp.stopPlayer();
		isDestroy=true;
	}

	private void initialObject(){
		// The database is opened before getCategoryList reads from it.
		myApp.sqlOpenHelper.openDB();
		gson=new Gson();
		type_news =new TypeToken<NewsResultVO>() {}.getType();
		loadDataCallback=this;
		baseSynchronizeData=new BaseSynchronizeData(loadDataCallback,myApp);
		categoryAPI=new CategoryAPI(myApp.sqlOpenHelper);
		listCategoryVOs=categoryAPI.getCategoryList();

		// The spinner turns from 0 to 350 degrees around its center, once every spinnerDuration
		// (2000 ms).
		spiningAnim = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF,
				.5F, Animation.RELATIVE_TO_SELF, .5F);
		spiningAnim.setInterpolator(new LinearInterpolator());
		// The spinner turns until the view changes.
		spiningAnim.setRepeatCount(Animation.INFINITE);
		spiningAnim.setDuration(spinnerDuration);
		// The screen size in pixels, the SDK level and the device name are kept for the info and
		// contact URLs.
		Display display=getWindowManager().getDefaultDisplay();
		android_version=Build.VERSION.SDK_INT+"";
		screen_width=display.getWidth();
		screen_height=display.getHeight();
		android_model=Build.DEVICE;
		
	 }


	/**
	 * Starts the download for the category at index; loadDataCompleted calls it again after each
	 * success. If the list is null, nothing happens.
	 */
	private void callLoadNews(){
		if(listCategoryVOs!=null){
			if(listCategoryVOs.size()>index){
				CategoryVO categoryVO=listCategoryVOs.get(index);
				categoryId=categoryVO.getCategoryId();
				// Timestamps are stored per category under PUBLISHED_KEY plus the id. A missing or
				// blank value falls back to PUBLISHED_DEFAULT, so the first sync of a category
				// uses the default.
				String lastTimestamp=SessionStore.getString(Constants.PUBLISHED_KEY+categoryId, context);
				if(lastTimestamp==null || lastTimestamp.trim().length()<=0){
					lastTimestamp=Constants.PUBLISHED_DEFAULT;
				}
				// The podcast category uses the podcast template with NEWS_QUANTITY items per
				// page; the others use a news template.
				if(categoryVO.getCategoryId()==Constants.PODCAST_CATEGORYID){//podcast
					String api_url="http://api.example/potcasts?filter=(Published:gt:%22##published##%22)&format=json&pageSize=##pageSize##&pageNumber=##pageNumber##&sort=Published:desc";
					page_size=Constants.NEWS_QUANTITY;
					loadDataCallback.loadPodcastStart(api_url, lastTimestamp, page_size, page_number);
				}else{
					String api_url = "";
					// Top news filters on the front-page flag instead of a category id and uses
					// its own page size.
					if (categoryVO.getCategoryId()==Constants.TOP_NEWS_CATEGORYID) {
						api_url="http://api.example/news?filter=(%5E(IsFrontPage:eq:True)(Published:gt:%22##published##%22))&format=json&pageSize=##pageSize##&pageNumber=##pageNumber##&sort=Published:desc&include=document";
						page_size=Constants.TOP_NEWS_QUANTITY;
					}else{
						api_url="http://api.example/news?filter=(%5E(CategoryId:eq:##category_Id##)(Published:gt:%22##published##%22))&format=json&pageSize=##pageSize##&pageNumber=##pageNumber##&sort=Published:desc&include=document";
						page_size=Constants.NEWS_QUANTITY;
					}
					loadDataCallback.loadNewsStart(api_url,categoryId,page_size,page_number,lastTimestamp);
				}
			}else{
				if(!isDestroy){
					mainpageFragment.notifyDataSetChanged();
					setViewLoadMenuItem(false);
				}
			}
		}
	}


	private void initialView() {
		mDrawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
		layoutDrawer=(LinearLayout) findViewById(R.id.layoutDrawer);
		btnHomepage=(MyButton) findViewById(R.id.btnHomepage);
		btnHomepage.setText(getString(R.string.news));
		btnHomepage.setOnClickListener(this);
		btnShareApp=(MyButton) findViewById(R.id.btnShareApp);
		btnShareApp.setText(getString(R.string.share_app));
		btnShareApp.setOnClickListener(this);
		btnRating=(MyButton) findViewById(R.id.btnRating);
		btnRating.setText(getString(R.string.rating));
		btnRating.setOnClickListener(this);
		btnContactAds=(MyButton) findViewById(R.id.btnContactAds);
		btnContactAds.setText(getString(R.string.contactAds));
		btnContactAds.setOnClickListener(this);
		btnInfo=(MyButton) findViewById(R.id.btnInfo);
		btnInfo.setText(getString(R.string.info));
		btnInfo.setOnClickListener(this);
		
		mDrawerLayout.setDrawerListener(new DrawerListener());
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		mActionBar=createActionBarHelper();
		mActionBar.init();
		mDrawerToggle=new SherlockActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_navigation_drawer,
				R.string.app_name, R.string.drawerTitle);
		mDrawerToggle.syncState();
		imgPowerBy=(ImageView) findViewById(R.id.imgPowerBy);
		imgPowerBy.setOnClickListener(this);
	}

	/**
	 * The null check covers callbacks that arrive before onCreateOptionsMenu has set the menu
	 * items; it swaps the refresh item for the spinning item and switches the image.
	 */
	private void setViewLoadMenuItem(boolean isLoading){
		if(action_refresh!=null){
			action_refresh.setVisible(!isLoading);
			action_unrefresh.setVisible(isLoading);
			if(!isLoading){
				img_progress.setImageResource(R.drawable.ic_action_loading_tran);
			}else{
				img_progress.setImageResource(R.drawable.ic_action_loading);
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_homepage, menu);
		action_refresh = menu.findItem(R.id.action_refresh);
		action_unrefresh = menu.findItem(R.id.action_unrefresh);
		// The action view of the unrefresh item is the ImageView that spins.
		img_progress=(ImageView) menu.findItem(R.id.action_unrefresh).getActionView();
		// The spinner is shown here because onCreate already started a sync when online, unless
		// loadError has already been called.
		if(myApp.isOnline()){
			img_progress.setAnimation(spiningAnim);
			if(!isError){
				setViewLoadMenuItem(true);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button, which opens or closes the drawer.
		if(mDrawerToggle.onOptionsItemSelected(item)){
			return true;
		}

		switch (item.getItemId()) {
		case R.id.action_refresh:
			if(myApp.isOnline()){
				setViewLoadMenuItem(true);
				// Refresh restarts the chain from the first category; callLoadNews sets page_size
				// again for each category before it is used.
				index=0;
				page_size=Constants.TOP_NEWS_CATEGORYID;
				callLoadNews();
			}else{
				Toast.makeText(context, getString(R.string.msg_no_connection), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 mDrawerToggle.onConfigurationChanged(newConfig);
	} 
	private ActionBarHelper createActionBarHelper() {
		return new ActionBarHelper();
	}
	/**
	 * replace swaps in the fragment; with isPush the transaction is put on the back stack so Back
	 * returns to the previous fragment.
	 */
	public void startFragment(Fragment fragment,boolean isPush) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragmentMainpage, fragment);
		if(isPush){
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	
	/**
	 * The fragment is created once and gets its data through setParameter only then; later calls
	 * reuse it and close the drawer.
	 */
	private void openMainpage(){
	 	tvTitle.setText(getString(R.string.app_name_kh));
	 	mDrawerLayout.closeDrawer(layoutDrawer);
		if(mainpageFragment==null){
			mainpageFragment=new MainpageFragment();
			mainpageFragment.setParameter(myApp,listCategoryVOs);
		}
		startFragment(mainpageFragment,false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHomepage:
			openMainpage();
			break;
		case R.id.btnShareApp:
			share_app();
			break;
		case R.id.btnRating:
			openRating();
			break;
		case R.id.btnInfo:
			// The device values are filled into the template and the page opens in
			// WebviewStaticActivity.
			String url_info=String.format(URL_INFO, android_version,screen_width+"",screen_height+"",android_model);
			openWebViewStaticPage(url_info,getString(R.string.info));
			break;
		case R.id.btnContactAds:
			String url_ads=String.format(URL_ADS, android_version,screen_width+"",screen_height+"",android_model);
			openWebViewStaticPage(url_ads,getString(R.string.contactAds));
			break;
		case R.id.imgPowerBy:
			openWebViewStaticPage("http://www.vendor.example/mobile/",getString(R.string.powerby));
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the store page for this package; any exception, such as no app handling the market
	 * URI, is ignored.
	 */
	private void openRating(){
		try {
			final Intent rateApp = new Intent(Intent.ACTION_VIEW);
			rateApp.setData(Uri.parse("market://details?id="+context.getPackageName()));
			startActivity(rateApp);
		} catch (Exception ignored) {
		}
	}
	private void openWebViewStaticPage(String url_web,String title){
		Intent intent=new Intent(this,WebviewStaticActivity.class);
		intent.putExtra(Constants.TITLE, title);
		intent.putExtra(Constants.WEBVIEW_URL, url_web);
		startActivity(intent);
	}
	/**
	 * Lists the apps that accept a plain-text send and starts the first one whose activity name
	 * contains the searched text. If none matches, nothing starts and no message is shown; the
	 * toast appears only on an exception.
	 */
	private void share_app(){
	try {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.URL_FACEBOOK);

		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
		for (final ResolveInfo app : activityList) {
				String activityName = app.activityInfo.name;
				if (activityName.contains("facebook")) {
					final ActivityInfo activity = app.activityInfo;
					final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(name);
					startActivity(shareIntent);
					break;
				}
			}
			return;
		} catch (final Exception ignored) {
			Toast.makeText(this, getString(R.string.msg_connection_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void loadNewsStart(String url, int categoryId, int page_size,
			int page_number, String lastUpdate) {
		baseSynchronizeData.getDownloadNewsTask(url, categoryId, page_size, page_number, lastUpdate);
	}
	@Override
	public void loadPodcastStart(String url, String lastUpdate, int page_size,
			int page_number) {
		baseSynchronizeData.getDownloadPodcastTask(url, page_size, page_number, lastUpdate);
	}


	/**
	 * The timestamp must be stored before callLoadNews, because categoryId still names the
	 * finished category until that call moves on to the next one.
	 */
	@Override
	public void loadDataCompleted(String dateTimeStr,boolean isNoData) {
		if(dateTimeStr!=null){
			SessionStore.setString(Constants.PUBLISHED_KEY+categoryId,dateTimeStr, context);	
		}
		// Advancing index and calling callLoadNews starts the next category's download.
		index++;
		callLoadNews();
		if(!isNoData&&!isDestroy){
			// Only the visible page is refreshed, and only when the category just finished is that
			// page. For example, current view 2 matches index 3 after the increment. The podcast
			// tab has no entry in newsFragments and is skipped.
			if(index==mainpageFragment.getCurrentView()+1&&mainpageFragment.viewPagerAdapter.newsFragments[mainpageFragment.getCurrentView()]!=null){
				mainpageFragment.viewPagerAdapter.newsFragments[mainpageFragment.getCurrentView()].notifyDataSetChanged();
			}
		}
	}

	/**
	 * This does not advance index or call callLoadNews, so the remaining categories are fetched
	 * only after a manual refresh.
	 */
	@Override
	public void loadError(String msg) {
		setViewLoadMenuItem(false);
		isError=true;
		if(!isDestroy){
			mainpageFragment.notifyDataSetChanged();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Forwards drawer events to the toggle so the home icon animates, and swaps the action bar
	 * title on open and close.
	 */
	private class DrawerListener implements DrawerLayout.DrawerListener{
		@Override
		public void onDrawerOpened(View drawerView) {
			mDrawerToggle.onDrawerOpened(drawerView);
			mActionBar.onDrawerOpened();
		}
		@Override
		public void onDrawerClosed(View view) {
			mDrawerToggle.onDrawerClosed(view);
			mActionBar.onDrawerClosed();
		}
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
		}
		@Override
		public void onDrawerStateChanged(int newState) {
			mDrawerToggle.onDrawerStateChanged(newState);
		}
	}

	/**
	 * Both titles start as the activity title in init, so opening and closing show the same title
	 * unless setTitle changes the closed-drawer title.
	 */
	private class ActionBarHelper{
		private final ActionBar mActionBar;
		private CharSequence mDrawerTitle;
		private CharSequence mTitle;
		public ActionBarHelper() {
			mActionBar = getSupportActionBar();
		}
		public void init(){
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
			mTitle = mDrawerTitle = getTitle();
		}
		public void onDrawerClosed(){
			mActionBar.setTitle(mTitle);
		}
		public void onDrawerOpened(){
			mActionBar.setTitle(mDrawerTitle);
		}
		public void setTitle(CharSequence title){
			mTitle = title;
		}
	}
}
