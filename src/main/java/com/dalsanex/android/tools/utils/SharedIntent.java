/*
 * Helpers that build platform Intents for mail, phone calls, the Play Store, a web browser, a map
 * and a share chooser, then start each at once from the caller's Context. Each call stands alone,
 * with no shared state. Only shareViaIntentSend catches exceptions, so elsewhere a missing handler
 * reaches the caller as whatever startActivity throws.
 */
package com.dalsanex.android.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

public class SharedIntent {

	/**
	 * Asks the PackageManager which activities can take this plain-text send. If one looks like
	 * Gmail (package ending in .gm, or class name containing gmail), the intent is pinned to it;
	 * otherwise the system resolves it as usual.
	 */
	public static void sendGmail(Context context, String[] mailsTo, String subject, String content) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_EMAIL, mailsTo);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);

		// See if Gmail is installed and if it is, make it the default.
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
		ResolveInfo best = null;
		// The loop has no break, so when several activities qualify, the last one listed wins.
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		if (best != null)
			emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		context.startActivity(emailIntent);

	}

	public static void sendGmail(Context context, String mailTo, String subject, String content) {
		String[] mailsTo = new String[] { mailTo };
		sendGmail(context, mailsTo, subject, content);
	}

	public static void phoneCall(Context context, String number) {
		// ACTION_CALL places the call without confirmation and needs the CALL_PHONE permission;
		// phoneDial only opens the dialer with the number filled in.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + number));
		context.startActivity(callIntent);
	}

	public static void phoneDial(Context context, String number) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + number));
		context.startActivity(callIntent);
	}

	public static void openPlayStore(Context context, String appPackageName) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
		// NO_HISTORY keeps the store screen off the back stack once the user leaves it.
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		context.startActivity(marketIntent);
	}

	public static void openPlayStoreOrApp(Context context, String appPackageName) {
		Intent openAppIntent = new Intent(Intent.ACTION_MAIN);
		PackageManager manager = context.getPackageManager();
		// This is null when the package is not installed or has no launcher activity, and the
		// store page opens instead.
		Intent in = manager.getLaunchIntentForPackage(appPackageName);
		if (in == null) {
			openPlayStore(context, appPackageName);
		} else {
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(in);
		}
	}

	public static void openWebBrowser(Context context, String url) {
		// Prefix a scheme only when the url has none
		if (url.indexOf("http://") > -1 || url.indexOf("https://") > -1) {

		} else {
			url = "http://" + url;
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(browserIntent);
	}

	public static void openGoogleMap(Context context, String name, double latitude, double longitude) {
		// A zero latitude or a zero longitude makes the method do nothing.
		if (latitude != 0 && longitude != 0) {
			String url;
			if (name != null && name.length() != 0) {
				url = "geo:0,0?q=%f,%f (%s)";
				// The English locale keeps a dot as the decimal mark, so the comma between the
				// values stays the only comma. %f prints six decimals, e.g. 1.5 and 2.25 give
				// q=1.500000,2.250000 (name).
				url = String.format(new Locale("en"), url, latitude, longitude, name);
			} else {
				url = "geo:0,0?q=%f,%f";
				url = String.format(new Locale("en"), url, latitude, longitude);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
	}

	public static void shareViaIntentSend(Context context, String subject, String text, int dialogTitleRes) {

		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");

			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);

			// The chooser title comes from a string resource; any exception here, such as a bad
			// resource id, is printed and swallowed.
			context.startActivity(Intent.createChooser(intent, context.getString(dialogTitleRes)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
