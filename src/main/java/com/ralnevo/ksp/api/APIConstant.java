/*
 * Collects the server URL templates and base addresses the app requests. Each listing template
 * carries ##...## tokens for the published timestamp, page size, page number and category, and
 * these must be substituted before the URL is passed to an HTTP call. The splash-ads URL instead
 * uses String.format placeholders.
 */
package com.ralnevo.ksp.api;

public class APIConstant {
	public static final String API_BASE = "http://api.news.example/";
	/**
	 * The templates read PUBLISHED and the other tokens declared further down. This works because
	 * those are compile-time constants inlined here, so they must stay literal constants or the
	 * URLs would embed null. %5E and %22 are the percent-encoded caret and double quote.
	 */
	public static final String API_LOAD_TOP_NEWS = API_BASE
			+ "news?filter=(%5E(IsFrontPage:eq:True)(Published:gt:%22" + APIConstant.PUBLISHED
			+ "%22))&format=json&pageSize=" + APIConstant.PAGE_SIZE + "&pageNumber="
			+ APIConstant.PAGE_NUMBER + "&sort=Published:desc&include=document";

	public static final String API_LOAD_NEWS_BY_CAT = API_BASE
			+ "news?filter=(%5E(CategoryId:eq:" + APIConstant.CATEGORY_ID
			+ ")(Published:gt:%22" + APIConstant.PUBLISHED + "%22))&format=json&pageSize="
			+ APIConstant.PAGE_SIZE + "&pageNumber=" + APIConstant.PAGE_NUMBER
			+ "&sort=Published:desc&include=document";

	public static final String API_LOAD_PODCAST = API_BASE
			+ "potcasts?filter=(Published:gt:%22" + APIConstant.PUBLISHED + "%22)"
			+ "&format=json&pageSize=" + APIConstant.PAGE_SIZE + "&pageNumber="
			+ APIConstant.PAGE_NUMBER + "&sort=Published:desc";

	/**
	 * The GETMORE variants swap Published:gt for Published:lte. They fetch items at or before the
	 * timestamp, for paging back, instead of items newer than it.
	 */
	public static final String API_LOAD_TOP_NEWS_GETMORE = API_BASE
			+ "news?filter=(%5E(IsFrontPage:eq:True)(Published:lte:%22" + APIConstant.PUBLISHED
			+ "%22))&format=json&pageSize=" + APIConstant.PAGE_SIZE + "&pageNumber="
			+ APIConstant.PAGE_NUMBER + "&sort=Published:desc&include=document";

	public static final String API_LOAD_NEWS_BY_CAT_GETMORE = API_BASE
			+ "news?filter=(%5E(CategoryId:eq:" + APIConstant.CATEGORY_ID
			+ ")(Published:lte:%22" + APIConstant.PUBLISHED + "%22))&format=json&pageSize="
			+ APIConstant.PAGE_SIZE + "&pageNumber=" + APIConstant.PAGE_NUMBER
			+ "&sort=Published:desc&include=document";

	public static final String API_LOAD_PODCAST_GETMORE = API_BASE
			+ "potcasts?filter=(Published:lte:%22" + APIConstant.PUBLISHED + "%22)"
			+ "&format=json&pageSize=" + APIConstant.PAGE_SIZE + "&pageNumber="
			+ APIConstant.PAGE_NUMBER + "&sort=Published:desc";

	/**
	 * Four %s slots, filled in order: OS version, device width, device height, device name.
	 */
	public static final String API_LOAD_ADS_SPLASH_SCREEN = "http://ads.vendor.example/ads/advertise.php?position=FullSplashScreen&os=Android%s&appVersion=2.0&deviceSize=%sx%s&deviceName=%s";

	public static final String PUBLISHED = "##published##";

	public static final String PAGE_SIZE = "##pageSize##";

	public static final String PAGE_NUMBER = "##pageNumber##";

	public static final String CATEGORY_ID = "##category_Id##";

	public static final String BASE_THUMNAIL_SMALL = "http://t150.images.example/";
	public static final String BASE_THUMNAIL_MEDIUM = "http://t226.images.example/";
	public static final String BASE_THUMNAIL_LARGE = "http://i.images.example/";

	public static final String BASE_SHARE = "http://www.newspaper.example/article/";
	public static final String EXTENTION_SHARE = ".html";
}
