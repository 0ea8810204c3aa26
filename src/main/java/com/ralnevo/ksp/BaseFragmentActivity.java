/*
 * Serves as the base for the app's activities. onCreate swaps the action-bar title for an inflated
 * custom view, exposes its title text as tvTitle, and caches the application object. onResume
 * publishes the activity into GCMIntentService.activity. Subclasses must call super.onCreate
 * before using tvTitle, actionBar or myApp. tvTitle and actionBar stay null when no support action
 * bar exists.
 */
package com.ralnevo.ksp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.widgetview.MyTextViewBold;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseFragmentActivity extends SherlockFragmentActivity {

	public Gson gson;

	public Type type_news;

	public Context context;

	public MyTextViewBold tvTitle;

	public ActionBar actionBar;

	public MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (getSupportActionBar() != null) {
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			View v = LayoutInflater.from(this).inflate(R.layout.layout_titleview, null);
			tvTitle = (MyTextViewBold) v.findViewById(R.id.title);
			actionBar.setCustomView(v);
		}
		if (myApp == null) {
			myApp = (MyApplication) getApplication();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume overwrites the static reference, so it holds the most recently resumed
		// activity.
		GCMIntentService.activity = this;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
