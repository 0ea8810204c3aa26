/*
 * Tests the main page's drawer and its static web page, offline. Each drawer button is clicked,
 * the main looper is idled so posted work runs, and the next started intent is checked: web pages
 * get a URL and title, rating opens a market link, home switches to the main fragment, and sharing
 * goes to a registered text/plain send target. The second test drives WebviewStaticActivity: its
 * loaded URL and title, links handed to an outside viewer, and back keys that walk the WebView
 * history before finishing.
 */
package com.ralnevo.ksp.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralnevo.ksp.R;
import com.ralnevo.ksp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainpageActivityTest {

	/**
	 * Returns null when the click started no activity.
	 */
	private static Intent click(MainpageActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private static void assertPage(MainpageActivity main, int id, String url, int title) {
		Intent page = click(main, id);
		assertEquals(WebviewStaticActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(url, page.getStringExtra("webview_url"));
		assertEquals(main.getString(title), page.getStringExtra("title"));
	}

	@Test
	public void drawerButtonsOpenTheirPages() throws Exception {
		TestSupport.setOnline(false);
		MainpageActivity main = Robolectric.buildActivity(MainpageActivity.class).setup().get();
		Display d = main.getWindowManager().getDefaultDisplay();
		// The query the app adds to its own pages, built from the same SDK level, display size and
		// device name the activity sees.
		String device = "os=Android" + Build.VERSION.SDK_INT + "&appVersion=2.0&deviceSize=" + d.getWidth() + "x"
				+ d.getHeight() + "&deviceName=" + Build.DEVICE;
		assertPage(main, R.id.btnInfo, "http://app.example/about.php?" + device, R.string.info);
		assertPage(main, R.id.btnContactAds, "http://app.example/contact.php?" + device, R.string.contactAds);
		assertPage(main, R.id.imgPowerBy, "http://www.vendor.example/mobile/", R.string.powerby);

		Intent rate = click(main, R.id.btnRating);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.ralnevo.ksp", rate.getDataString());

		// Clearing the title first shows that the home button sets it, not setup.
		main.tvTitle.setText("");
		assertNull(click(main, R.id.btnHomepage));
		assertEquals(main.getString(R.string.app_name_kh), main.tvTitle.getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentMainpage) instanceof MainpageFragment);

		// With no activity registered for ACTION_SEND text/plain, sharing starts nothing; once one
		// is registered, the share intent targets that component with the store link as its text.
		assertNull(click(main, R.id.btnShareApp));
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.Share");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(facebook);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(facebook, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		Intent share = click(main, R.id.btnShareApp);
		assertEquals("com.facebook.katana/com.facebook.Share", share.getComponent().flattenToString());
		assertEquals("https://play.google.com/store/apps/details?id=com.ralnevo.ksp", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void webPageShowsUrlAndTitleWalksBackAndOpensLinksOutside() {
		Intent intent = new Intent().putExtra("title", "Info").putExtra("webview_url", "http://app.example/about.php");
		WebviewStaticActivity page = Robolectric.buildActivity(WebviewStaticActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_static);
		assertEquals("http://app.example/about.php", shadowOf(web).getLastLoadedUrl());
		assertEquals("Info", page.tvTitle.getText().toString());

		// Returning true means the WebView does not load the link itself; the page hands it to an
		// ACTION_VIEW intent instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/contact.php"));
		Intent out = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://app.example/contact.php", out.getDataString());

		// Two history entries give the page one step to go back.
		shadowOf(web).pushEntryToHistory("http://app.example/about.php");
		shadowOf(web).pushEntryToHistory("http://app.example/contact.php");
		// A key other than back leaves the page open.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press steps the WebView back once instead of closing.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		// With the one earlier entry used up, back finishes the activity.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}
}
