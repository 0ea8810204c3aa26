/*
 * Two static string helpers: a whole-string email pattern check that returns false for null, and a
 * round trip of a String through UTF-8 bytes.
 */
package com.dalsanex.android.tools.utils;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;

public class StringHelper {

	/**
	 * Check String isEmail
	 * 
	 * @param target
	 *            the email
	 * @return boolean true or false
	 */
	@SuppressLint("NewApi")
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	
	
	public static String encodeStringUTF8(String s) {
		byte[] utf8Bytes;
		String data = s;
		try {
			// s must not be null; UTF-8 is required on every Java platform, so the catch is not
			// expected to run.
			utf8Bytes = s.getBytes("utf-8");
			data = new String(utf8Bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("utf8", "encodeString", e);
		}

		return data;

	}

}
