package com.ralnevo.ksp.widgetview;

/** Font asset paths used by the custom text widgets. */

public class ConstantFont {
	/**
	 * Paths are relative to the assets folder, as Typeface.createFromAsset expects.
	 */
	public static final String NAME_FONT_NORMAL = "resources/fonts/Battambang-Regular.ttf";
	public static final String NAME_FONT_BOLD = "resources/fonts/Battambang-Bold.ttf";
	
	
}
