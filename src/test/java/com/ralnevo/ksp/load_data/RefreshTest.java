/*
 * Opens the main page online against the stub server and checks what the refresh chain stores:
 * each list's first page in SQLite, a timestamp per category in SessionStore, and the rows on
 * screen. A second refresh, after the server gains an article stamped at a kept time, must add no
 * rows. The other test stops the server and expects the connection-error toast.
 */
package com.ralnevo.ksp.load_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.dalsanex.tool.sessionstore.SessionStore;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.TestSupport;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.MainpageFragment;
import com.ralnevo.ksp.news.list.ListNewsFragment;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

	/**
	 * Category ids whose "timestamp" + id keys the refresh writes; 1111 is the podcasts, the last
	 * one the chain stores.
	 */
	private static final int[] CATEGORIES = { 9999, 1, 2, 1111 };

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void refreshStoresFirstPagesAndSecondRefreshFindsNothingNewer() throws Exception {
		StubServer server = TestSupport.server();
		TestSupport.setOnline(true);
		// Setting up the activity while online starts the refresh by itself, so no click comes
		// before the wait below.
		MainpageActivity main = Robolectric.buildActivity(MainpageActivity.class).setup().get();
		// The chain ends when the last category (podcasts) has its timestamp and the spinner is gone.
		assertTrue(TestSupport.waitFor(() -> SessionStore.getString("timestamp1111", main) != null
				&& refreshButton(main) != null, 20000));
		SQLiteDatabase db = ((MyApplication) main.getApplication()).sqlOpenHelper.db;

		// First pages hold 30 front-page articles and 20 per category; both sides are articleIds
		// newest first, so order counts as well as content.
		assertEquals(newest(server.articles, "isFrontPage", true, 30), ids(db, "isFrontPage=1", 30));
		assertEquals(newest(server.articles, "categoryId", 1, 20), ids(db, "categoryId=1", 20));
		assertEquals(newest(server.articles, "categoryId", 2, 20), ids(db, "categoryId=2", 20));
		assertEquals(20, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM tb_podcasts", null));
		assertTrue(TestSupport.waitFor(() -> frontRows(main) == 30, 5000));
		// The fraction is cut at the first dot, e.g. "2026-12-14T22:53:00.000" becomes
		// "2026-12-14T22:53:00", the kept timestamps' form; fixed width makes string order equal
		// time order.
		String latest = Stream.concat(server.articles.stream(), server.podcasts.stream())
				.map(a -> ((String) a.get("published")).split("[.]")[0]).max(String::compareTo).get();
		String[] kept = new String[CATEGORIES.length];
		for (int i = 0; i < kept.length; i++) {
			kept[i] = SessionStore.getString("timestamp" + CATEGORIES[i], main);
			// Kept times have whole seconds and no fraction; the failure message is the value
			// itself.
			assertTrue(kept[i], kept[i].matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
			assertTrue(kept[i].compareTo(latest) >= 0);
		}

		// An article at the kept time is not newer, so the second refresh stores nothing.
		Map<String, Object> same = new LinkedHashMap<String, Object>(server.articles.get(0));
		same.put("articleId", 9001);
		same.put("isFrontPage", false);
		// Equal to category 1's kept time, not after it, so the second refresh must treat it as
		// already seen.
		same.put("published", kept[1] + ".000");
		server.articles.add(same);
		long rows = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM tb_articles", null);
		refreshButton(main).performClick();
		// Right after the click the spinner stands in place of the refresh item, so it is not
		// found until loading ends.
		assertNull(refreshButton(main));
		assertTrue(TestSupport.waitFor(() -> refreshButton(main) != null, 20000));
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(rows, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM tb_articles", null));
		for (int i = 0; i < kept.length; i++) {
			// Timestamps may stay or advance but must not fall below the first refresh's values.
			assertTrue(SessionStore.getString("timestamp" + CATEGORIES[i], main).compareTo(kept[i]) >= 0);
		}
	}

	@Test
	public void unreachableServerEndsTheChainWithConnectionError() throws Exception {
		// Stopping the server while the network reads as online makes the requests themselves
		// fail.
		StubServer.stop();
		TestSupport.setOnline(true);
		MainpageActivity main = Robolectric.buildActivity(MainpageActivity.class).setup().get();
		String msg = main.getString(R.string.msg_connection_error);
		assertTrue(TestSupport.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertNotNull(refreshButton(main));
		assertNull(SessionStore.getString("timestamp9999", main));
	}

	/** The refresh item in the action bar; while loading the spinner stands in its place. */
	private static View refreshButton(MainpageActivity main) {
		return main.getWindow().getDecorView().findViewById(R.id.action_refresh);
	}

	/** Rows the front-page list shows. */
	private static int frontRows(MainpageActivity main) {
		MainpageFragment page = (MainpageFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentMainpage);
		ListNewsFragment front = page.viewPagerAdapter.newsFragments[0];
		return front == null || front.getView() == null ? -1
				: ((ListView) front.getView().findViewById(R.id.lvNews)).getAdapter().getCount();
	}

	/**
	 * value is boxed, so true matches a stored Boolean and 1 only a stored Integer; published is
	 * compared as a string, newest first, before keeping n ids.
	 */
	private static List<Object> newest(List<Map<String, Object>> items, String field, Object value, int n) {
		return items.stream().filter(i -> value.equals(i.get(field)))
				.sorted((a, b) -> ((String) b.get("published")).compareTo((String) a.get("published")))
				.limit(n).map(i -> i.get("articleId")).collect(Collectors.toList());
	}

	private static List<Object> ids(SQLiteDatabase db, String where, int n) {
		List<Object> ids = new ArrayList<Object>();
		// Ordering by published descending mirrors newest, so the two id lists line up position by
		// position.
		Cursor c = db.rawQuery("SELECT articleId FROM tb_articles WHERE " + where
				+ " ORDER BY published DESC LIMIT " + n, null);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}
}
