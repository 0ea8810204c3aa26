/*
 * Follows a push from arrival to the page it opens: the service handles a RECEIVE intent, the
 * first posted notification's content intent starts DetailPushActivity, and the page's web view,
 * zoom menu, link handling and back button are checked. Whether back reopens the main page depends
 * on GCMIntentService.activity at the time the push arrived.
 */
package com.ralnevo.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.ralnevo.ksp.gcm.DetailPushActivity;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.WebviewStaticActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private static DetailPushActivity push(String url) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hi").putExtra("url", url);
		// onHandleIntent is called directly on a created service, so the message is handled on the
		// test thread before the notification is read.
		Robolectric.buildService(GCMIntentService.class, message).create().get().onHandleIntent(message);
		Object nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// getSavedIntent gives the Intent stored inside the notification's PendingIntent, which is
		// what a tap would launch.
		Intent open = shadowOf(shadowOf((NotificationManager) nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		DetailPushActivity page = Robolectric.buildActivity(DetailPushActivity.class, open).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_static);
		// The page adds "&os=Android" and the SDK level to the pushed url before loading it.
		assertEquals(url + "&os=Android" + Build.VERSION.SDK_INT, shadowOf(web).getLastLoadedUrl());
		return page;
	}

	/**
	 * Presses back, expects the page to finish, and returns the activity back started, or null.
	 */
	private static Intent back(DetailPushActivity page) {
		page.onBackPressed();
		assertTrue(page.isFinishing());
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void pushPageZoomsLinksAndBackOpensMainOnlyIfAppWasNotRunning() {
		// Null means no screen of the app has resumed, so this push marks the app as not running.
		GCMIntentService.activity = null;
		DetailPushActivity page = push("http://app.example/about.php?id=1");
		WebView web = (WebView) page.findViewById(R.id.webview_static);
		int[] sizes = page.getResources().getIntArray(R.array.font_sizes);
		shadowOf(page).clickMenuItem(R.id.action_zoom_in);
		// Zoom starts at index 1 of font_sizes: zoom in moves to 2 and zoom out back to 1, each
		// sent to the page as a zoomFont JavaScript call.
		assertEquals("javascript:zoomFont(" + sizes[2] + ")", shadowOf(web).getLastLoadedUrl());
		shadowOf(page).clickMenuItem(R.id.action_zoom_out);
		assertEquals("javascript:zoomFont(" + sizes[1] + ")", shadowOf(web).getLastLoadedUrl());
		// true means the web view does not load the link itself; the page opens it in
		// WebviewStaticActivity with the url as webview_url.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/a.html"));
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(WebviewStaticActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://app.example/a.html", link.getStringExtra("webview_url"));
		// The app was not running, so back starts the main page.
		assertEquals(MainpageActivity.class.getName(), back(page).getComponent().getClassName());

		// The push page itself now counts as the running app.
		assertNull(back(push("http://app.example/about.php?id=2")));
	}
}
