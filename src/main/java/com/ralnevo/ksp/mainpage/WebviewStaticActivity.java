/*
 * Shows a single web page whose URL and action-bar title come from the launching intent, with a
 * progress bar until the page finishes loading. Back first walks the WebView's history and only
 * then closes the activity. Links followed inside the page open in an external viewer.
 */
package com.ralnevo.ksp.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;
import com.ralnevo.ksp.BaseFragmentActivity;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.constant.Constants;
import com.dalsanex.android.tools.utils.Debug;

public class WebviewStaticActivity extends BaseFragmentActivity {

	private WebView webview;
	private ProgressBar progressbar;
	private String url_webview,title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_static);
		
		// Missing extras are ignored, leaving the URL and the title null.
		try{
			url_webview=getIntent().getExtras().getString(Constants.WEBVIEW_URL);
			title=getIntent().getExtras().getString(Constants.TITLE);
		}catch (Exception e) {
			
		}
		//Initialization view & object
		initialView();
		initialObject();
		
		// Must run after initialView, which creates the WebView that this overload loads into.
		setContentView();
		
		//Set title on actionBar
		tvTitle.setText(title);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initialObject() {
	}

	private void initialView() {
		progressbar=(ProgressBar)findViewById(R.id.progressbar);
		webview=(WebView)findViewById(R.id.webview_static);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
	}

	private void setContentView(){
		webview.loadUrl(url_webview);
	}
	
	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to the caller whether the screen closes by back or by the home button.
		setResult(Activity.RESULT_OK);
	    super.onBackPressed();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consumes back while the WebView has history; otherwise the activity is finished here.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
	    	webview.goBack();
	        return true;
	    }
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebViewClient extends WebViewClient{
		/**
		 * Reveals the page and hides the spinner once loading ends.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
		}
		/**
		 * Returning true stops the WebView from loading the link itself; the URL is handed to
		 * whatever app handles ACTION_VIEW.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Debug.log(new Exception(), "test url="+url);
			Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
			startActivity(intent);
			return true;
		}
	}
}
