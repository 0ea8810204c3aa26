/*
 * Shows a web page opened from a push message. onCreate reads the URL and a running flag from the
 * intent extras, appends the Android SDK level to the URL, and loads it into a JavaScript-enabled
 * WebView. Links tapped inside the page are not followed in place but are handed to
 * WebviewStaticActivity. The zoom menu actions step an index through the font_sizes resource array
 * and call a zoomFont script in the page. Both back and home finish the screen, starting
 * MainpageActivity first when the flag is false.
 */
package com.ralnevo.ksp.gcm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralnevo.ksp.BaseFragmentActivity;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.WebviewStaticActivity;

public class DetailPushActivity extends  BaseFragmentActivity  {
	
	/*--------------defined Object--------------*/
	
	public int index_font = 1;
	public int[] fontSizes;
	private ProgressBar progressbar;
	private WebView webview_article_detail;
	private String url_webview;
	private boolean isRunning=false;
	
	
	/*---------------Override Class--------------*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_static);
		// If the extras bundle is absent, the exception is swallowed and both fields keep their
		// defaults.
		try{
			url_webview = getIntent().getExtras().getString(Constants.PUSH_URL);	
			isRunning = getIntent().getExtras().getBoolean(Constants.PUSH_IS_RUNNING);
		}catch(Exception e){}
		
		// Appends with & as if the URL already has a query string; on SDK level 19, for example,
		// this adds &os=Android19.
		url_webview+="&os=Android"+Build.VERSION.SDK_INT;
		// initialView must run before setContentView(), because the latter loads the URL into the
		// WebView that initialView looks up.
		initialView();
		initialObject();
		setContentView();
		tvTitle.setText(getString(R.string.app_name_kh));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/* Set object */
	private void initialObject() {
		fontSizes = getResources().getIntArray(R.array.font_sizes);
	}
	
	// Call from onCreate()
	private void initialView() {
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		webview_article_detail = (WebView) findViewById(R.id.webview_static);
		webview_article_detail.getSettings().setJavaScriptEnabled(true);
		webview_article_detail.setWebViewClient(new MyWebViewClient());

	}
	private void setContentView() {		
		webview_article_detail.loadUrl(url_webview);
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressbar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the link itself; each link opens a new
			// WebviewStaticActivity with an empty title.
			openWebViewStaticPage(url, "");
			return true;
		}
	}

	private void openWebViewStaticPage(String url_web, String title) {
		Intent intent = new Intent(DetailPushActivity.this, WebviewStaticActivity.class);
		intent.putExtra(Constants.TITLE, title);
		intent.putExtra(Constants.WEBVIEW_URL, url_web);
		startActivity(intent);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_detail, menu);
		menu.findItem(R.id.action_share).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		openHomepage();
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			openHomepage();
			break;

		case R.id.action_zoom_out:
			// index_font starts at 1. Zoom out moves 2→1 or 1→0, and zoom in moves 0→1 or 1→2, so
			// the index stays within 0 to 2 and fontSizes needs at least three entries.
			if (index_font >= 1) {
				index_font--;
				zoomFont(webview_article_detail, fontSizes[index_font]);
			}
			break;
		case R.id.action_zoom_in:
			if (index_font <= 1) {
				index_font++;
				zoomFont(webview_article_detail, fontSizes[index_font]);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs the page's zoomFont function through a javascript: URL, which works only because
	 * initialView enabled JavaScript.
	 */
	private void zoomFont(WebView webview, int fontSize) {
		if (webview != null)
			webview.loadUrl("javascript:" + "zoomFont(" + fontSize + ")");
	}
	
	/**
	 * Starts MainpageActivity only when isRunning is false, then always finishes this screen.
	 */
	private void openHomepage(){
		if(isRunning==false)
		{
			Intent intent = new Intent(DetailPushActivity.this, MainpageActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
