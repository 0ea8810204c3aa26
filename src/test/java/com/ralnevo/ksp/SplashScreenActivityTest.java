/*
 * Tests the splash screen against a stub server whose ad map the tests change: showing and
 * counting down an ad, opening its page, falling back to the main page when the ad fails, the
 * daily database clean-up and posting the push token. Each test starts the screen through
 * launch(), which destroys the previous activity, and tearDown puts the original ad values back so
 * changes do not carry into the next test.
 */
package com.ralnevo.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.view.Display;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalsanex.tool.sessionstore.SessionStore;
import com.ralnevo.ksp.api.API;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.gcm.ServerUtilities;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.WebviewStaticActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	/**
	 * One shared stub server; ad is a copy of its ad settings taken before a test changes them.
	 */
	private final StubServer server = TestSupport.server();
	private final Map<String, Object> ad = new HashMap<>(server.ad);
	private ActivityController<SplashScreenActivity> controller;

	@After
	public void tearDown() {
		server.ad.putAll(ad);
		controller.destroy();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * A previous splash is destroyed first, so one splash activity lives at a time.
	 */
	private SplashScreenActivity launch() {
		if (controller != null) {
			controller.destroy();
		}
		// Loads the HTTP classes first, so that the app's real-time timeout doesn't count that time.
		new API().loadDataFromServer("http://ads.example/ads/advertise.php?position=warm-up");
		controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Child 1 of the switcher is the ad; up to 5 s are allowed because the ad is loaded over HTTP.
	 */
	private static boolean adShown(SplashScreenActivity a) throws InterruptedException {
		ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.viewSwitcher);
		return TestSupport.waitFor(() -> switcher.getDisplayedChild() == 1, 5000);
	}

	private static void assertOpened(Class<?> page, Intent intent) {
		assertEquals(page.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void longAdCountsDownPastFirstTimeoutAndCloseOpensMain() throws Exception {
		// 9000 ms is longer than the splash's first 6 s timeout, so the countdown has to keep the
		// ad up past it.
		server.ad.put("duration", 9000);
		SplashScreenActivity a = launch();
		long start = System.currentTimeMillis(); // the first timeout started before this
		assertTrue(adShown(a));
		Display d = a.getWindowManager().getDefaultDisplay();
		// The ad request carries the SDK level, app version, screen size as width x height and the
		// device name.
		assertTrue(server.requests.contains("/ads/advertise.php?position=FullSplashScreen&os=Android" + Build.VERSION.SDK_INT
				+ "&appVersion=2.0&deviceSize=" + d.getWidth() + "x" + d.getHeight() + "&deviceName=" + Build.DEVICE));
		TextView timer = (TextView) a.findViewById(R.id.tv_timer);
		// The timer text is cut down to its digits; whole seconds, truncated, give 8 or 9
		// depending on how much time passed before this check.
		int left = Integer.parseInt(timer.getText().toString().replaceAll("\\D", ""));
		assertTrue(left == 8 || left == 9); // whole seconds, truncated
		// Moving the looper clock 3 s lowers the shown count by exactly 3, for example 9 to 6.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(a.getString(R.string.ads_rest_show) + (left - 3) + a.getString(R.string.second), timer.getText().toString());

		// Past the first (6 s) timeout the 9 s ad is still up.
		Thread.sleep(Math.max(0, start + 6500 - System.currentTimeMillis()));
		// start was taken after the timeout began, so sleeping until start + 6.5 s is sure to pass
		// 6 s; no activity may have been started by then.
		idle();
		assertNull(shadowOf(a).getNextStartedActivity());

		// The close button ends the ad at once and opens the main page.
		a.findViewById(R.id.img_ads_close).performClick();
		assertOpened(MainpageActivity.class, shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void tapOpensAdPageAndReturningOpensMain() throws Exception {
		SplashScreenActivity a = launch();
		assertTrue(adShown(a));
		a.findViewById(R.id.img_ads).performClick();
		ShadowActivity.IntentForResult page = shadowOf(a).getNextStartedActivityForResult();
		assertOpened(WebviewStaticActivity.class, page.intent);
		assertEquals("http://app.example/ads.html", page.intent.getStringExtra("webview_url"));
		// The ad page also sits in the plain started queue; taking it here leaves only what
		// returning from it starts.
		shadowOf(a).getNextStartedActivity();

		// Returning from the ad page with a result opens the main page once; the null check that
		// follows rules out a second start.
		shadowOf(a).receiveResult(page.intent, Activity.RESULT_OK, null);
		idle();
		assertOpened(MainpageActivity.class, shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private void assertMainOpensWithoutAd() throws Exception {
		SplashScreenActivity a = launch();
		// Without an ad the splash finishes within 3 s and the switcher stays on child 0.
		assertTrue(TestSupport.waitFor(() -> a.isFinishing(), 3000));
		assertOpened(MainpageActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(0, ((ViewSwitcher) a.findViewById(R.id.viewSwitcher)).getDisplayedChild());
	}

	@Test
	public void failingImageOrAdOpensMainWithoutAd() throws Exception {
		// An image that cannot be loaded must drop the ad.
		server.ad.put("image", "http://images.example/img/missing.png");
		assertMainOpensWithoutAd();
		// A duration that is not a number makes the ad unusable as well.
		server.ad.put("duration", "not a number");
		assertMainOpensWithoutAd();
	}

	private static void insert(SQLiteDatabase db, String table, int id, int category, int second) {
		// Only three columns are set; second runs 10 to 34, always two digits, so the published
		// strings sort in time order as text.
		db.execSQL("INSERT INTO " + table + " (articleId, categoryId, published) VALUES (" + id + "," + category + ",'2014-01-01T00:00:" + second + "')");
	}

	@Test
	public void dailyCleanUpKeepsNewest20OnlyAfter24Hours() throws Exception {
		TestSupport.setOnline(false);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.sqlOpenHelper.openDB();
		SQLiteDatabase db = app.sqlOpenHelper.db;
		// 25 rows in each group: articles of categories 1 and 2 and podcasts of category 1111.
		for (int i = 10; i < 35; i++) {
			insert(db, "tb_articles", 100 + i, 1, i);
			insert(db, "tb_articles", 200 + i, 2, i);
			insert(db, "tb_podcasts", i, 1111, i);
		}
		long hour = 3600 * 1000;
		// A last clean-up 25 h ago is past the 24 h limit, so this launch cleans up.
		SessionStore.setLong("timestamp_clear_data", System.currentTimeMillis() - 25 * hour, app);
		launch();
		// Keeping the newest 20 per category leaves 2 × 20 articles and 20 podcasts.
		assertTrue(TestSupport.waitFor(() -> DatabaseUtils.queryNumEntries(db, "tb_articles") == 40
				&& DatabaseUtils.queryNumEntries(db, "tb_podcasts") == 20, 3000));
		// The newest 20 of seconds 10 to 34 are 15 to 34, so every kept row matches this.
		String newest = "published >= '2014-01-01T00:00:15'";
		assertEquals(40, DatabaseUtils.queryNumEntries(db, "tb_articles", newest));
		assertEquals(20, DatabaseUtils.queryNumEntries(db, "tb_podcasts", newest));

		insert(db, "tb_articles", 1, 1, 0);
		long last = System.currentTimeMillis() - 23 * hour;
		// 23 h is inside the limit: no clean-up runs, the stored time stays as set and the extra
		// old row survives, giving 40 + 1 = 41.
		SessionStore.setLong("timestamp_clear_data", last, app);
		launch();
		Thread.sleep(300);
		assertEquals(last, SessionStore.getLong("timestamp_clear_data", app));
		assertEquals(41, DatabaseUtils.queryNumEntries(db, "tb_articles"));
	}

	@Test
	public void launchPostsPushTokenAndRefusedPostIsFalse() throws Exception {
		// Offline, so the launch fetches no ad.
		TestSupport.setOnline(false); // no ad fetch
		launch();
		// The launch starts a registration service whose intent carries a registration_id;
		// handling it in GCMIntentService runs onRegistered with that token.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		// The stub server recorded the token that onRegistered sent.
		assertTrue(server.tokens.contains(registration.getStringExtra("registration_id")));
		// The server refuses an empty token, and postTokenToServer reports that as false.
		assertFalse(ServerUtilities.postTokenToServer("http://api.news.example/register.php?token="));
	}
}
