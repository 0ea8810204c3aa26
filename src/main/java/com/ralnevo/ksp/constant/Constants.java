/*
 * Shared settings for the app: integer category ids and item counts, keys for Intent extras passed
 * between screens, fixed strings, and a query-string template.
 */
package com.ralnevo.ksp.constant;

public class Constants {

	/*----------------INTEGER----------------*/

	public static int VERSION_SUPPORT_KH_UNICODE = 16;
	/**
	 * These int fields are not final, so any code can reassign them at runtime and every later
	 * reader sees the new value.
	 */
	public static int PODCAST_CATEGORYID = 1111;
	public static int TOP_NEWS_CATEGORYID = 9999;
	public static int PAGE_NUMBER = 1;
	public static int TOP_NEWS_QUANTITY = 30;
	public static int NEWS_QUANTITY = 20;
	public static int GETMORE_QUANTITY = 10;

	/*---------------STRING---------------------*/

	public static final String HTML_NAME 		= "detail.html";

	/**
	 * Keys for Intent extras; the sender and the receiver must use the same constant, as
	 * DetailPushActivity does when it reads PUSH_URL and PUSH_IS_RUNNING and sends TITLE and
	 * WEBVIEW_URL.
	 */
	public static final String ARTICLE_ID 		= "article_id";
	public static final String TITLE 			= "title";
	public static final String ARTICLE_NUMBER 	= "article_number";
	public static final String PUBLISHED_KEY 	= "timestamp";
	public static final String VIDEO_ID 		= "video_id";
	public static final String TIMESTAMP_CLEAR_DATA = "timestamp_clear_data";
	public static final String CATEGORY_ID 		= "category_id";
	public static final String CATEGORY_TITLE 	= "category_title";
	public static final String CURRENT_INDEX 	= "current_index";
	public static final String CURRENT_INDEX_PHOTO = "current_index_photo";
	public static final String WEBVIEW_URL 		= "webview_url";
	public static final String PUSH_URL 		= "push_url";
	public static final String PUSH_IS_RUNNING 	= "push_is_running";

	/*synch publish date */
	public static final String  PUBLISHED_DEFAULT = "2013-01-01T14:18:20";

	/*Url mobile*/
	public static final String URL_POWERBY = "http://www.devstudio.example/mobile/";
	
	/*Url Play Store page*/
	public static final String URL_FACEBOOK = "https://play.google.com/store/apps/details?id=com.ralnevo.ksp";
	
	/*Replace here*/
	public static final String REPLACE_HERE = "##article##";


	/**
	 * Template for String.format with four %s slots, filled in order with OS version, width,
	 * height and device name; for example 16, 480, 800 and a name give
	 * os=Android16&appVersion=2.0&deviceSize=480x800&deviceName= followed by that name.
	 */
	public static final String BASE_INFO = "os=Android%s" + "&appVersion=2.0" + "&deviceSize=%sx%s"
			+ "&deviceName=%s";	
	
}
