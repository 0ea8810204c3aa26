/*
 * Button that sets its font from an asset file in every constructor. It also passes String text
 * through KhUniRender.unicodeRender when SDK_INT is below Constants.VERSION_SUPPORT_KH_UNICODE.
 */
package com.ralnevo.ksp.widgetview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralnevo.ksp.constant.Constants;

public class MyButton extends Button {

	private Typeface tf;

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeFace();
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeFace();
	}

	public MyButton(Context context) {
		super(context);
		setTypeFace();
	}

	public void setTypeFace() {

		// Each button instance creates its own Typeface from the asset.
		tf = Typeface.createFromAsset(getContext().getAssets(),
				ConstantFont.NAME_FONT_NORMAL);
		setTypeface(tf);
	}

	/**
	 * This overload catches only calls with a String argument. Calls typed as CharSequence,
	 * including text set from XML attributes, go to the inherited setText and skip the render
	 * step.
	 */
	public void setText(String string) {
		if (Build.VERSION.SDK_INT < Constants.VERSION_SUPPORT_KH_UNICODE)
		super.setText(KhUniRender.unicodeRender(string));
		else
			super.setText(string);
	}
	
}
