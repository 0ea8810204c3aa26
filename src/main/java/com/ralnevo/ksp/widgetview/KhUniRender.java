package com.ralnevo.ksp.widgetview;

/**
 * Khmer text for widgets on devices without Khmer shaping; the reordering is KhmerRender's.
 */
public class KhUniRender {

	/**
	 * Nothing to prepare; kept for the application's start-up call.
	 */
	public static void initialKhUniRender() {
	}

	/**
	 * Null gives null.
	 */
	public static String unicodeRender(String text) {
		return KhmerRender.renderKhmer(text);
	}

}
