/*
 * A TextView whose every constructor applies the app-wide typeface from MyApplication once the
 * superclass has built the view.
 */
package com.dalsanex.android.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalsanex.android.tools.apps.MyApplication;

/**
 * Layout inflation uses the two-argument constructor, so text views declared in XML get the
 * typeface too.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		MyApplication.setTextViewTypeface(this);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyApplication.setTextViewTypeface(this);
	}

	public MyTextView(Context context) {
		super(context);
		MyApplication.setTextViewTypeface(this);
	}

}
