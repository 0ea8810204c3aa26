/*
 * A RadioButton whose every constructor applies the app-wide typeface from MyApplication once the
 * superclass has built the view.
 */
package com.dalsanex.android.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dalsanex.android.tools.apps.MyApplication;

/**
 * Layout inflation uses the two-argument constructor, so radio buttons declared in XML get the
 * typeface as well.
 */
public class MyRadioButto extends RadioButton {

	public MyRadioButto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		MyApplication.setTextViewTypeface(this);
	}

	public MyRadioButto(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyApplication.setTextViewTypeface(this);
	}

	public MyRadioButto(Context context) {
		super(context);
		MyApplication.setTextViewTypeface(this);
	}

}
