/*
 * A CheckBox whose every constructor applies the app-wide typeface from MyApplication once the
 * superclass has built the view.
 */
package com.dalsanex.android.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dalsanex.android.tools.apps.MyApplication;

/**
 * Layout inflation uses the two-argument constructor, so check boxes declared in XML get the
 * typeface too.
 */
public class MyCheckBox extends CheckBox {

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		MyApplication.setTextViewTypeface(this);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyApplication.setTextViewTypeface(this);
	}

	public MyCheckBox(Context context) {
		super(context);
		MyApplication.setTextViewTypeface(this);
	}

}
