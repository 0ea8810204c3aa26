/*
 * TextView that shows its text in the bold font asset. String text goes through
 * KhUniRender.unicodeRender on SDK versions below Constants.VERSION_SUPPORT_KH_UNICODE.
 */
package com.ralnevo.ksp.widgetview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralnevo.ksp.constant.Constants;

public class MyTextViewBold extends TextView {

	/**
	 * Field initializers run after the super constructor returns, so getContext() is already set
	 * here and tf is ready before each constructor calls setTypeface.
	 */
	private Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
			ConstantFont.NAME_FONT_BOLD);

	public MyTextViewBold(Context context) {
		super(context);
		setTypeface(tf);
	}

	public MyTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(tf);
	}

	public MyTextViewBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(tf);
	}
	
	/**
	 * Like MyButton, only String arguments reach this method, and CharSequence calls use the
	 * inherited setText.
	 */
	public void setText(String string) {
		if (Build.VERSION.SDK_INT < Constants.VERSION_SUPPORT_KH_UNICODE)
		super.setText(KhUniRender.unicodeRender(string));
		else
			super.setText(string);
	}

}
