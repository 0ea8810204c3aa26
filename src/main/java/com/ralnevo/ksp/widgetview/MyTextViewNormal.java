/*
 * TextView that loads the normal font asset for each instance and applies it in every constructor,
 * with no text handling of its own.
 */
package com.ralnevo.ksp.widgetview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewNormal extends TextView {

	/**
	 * Runs after the super constructor, so getContext() is available when the asset is loaded.
	 */
	private Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
			ConstantFont.NAME_FONT_NORMAL);

	public MyTextViewNormal(Context context) {
		super(context);
		setTypeface(tf);
	}

	public MyTextViewNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(tf);
	}

	public MyTextViewNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(tf);
	}

}
