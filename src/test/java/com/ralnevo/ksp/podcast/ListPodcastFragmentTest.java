/*
 * Exercises the main page's podcast tab. It checks sectioned rows by category, taps that play,
 * stop and switch episodes, automatic play of the next row on completion, paging of older
 * podcasts, player errors and a ringing phone. setUp registers every server podcast file with the
 * shadow media player (2000 ms long, 100 ms to prepare) and records each MediaPlayer the app
 * creates. openPodcastTab builds the page, refreshes it when online, moves to tab 3 and keeps the
 * fragment and list in fields. The row helpers map adapter positions to visible child views, so
 * they only reach rows that are on screen.
 */
package com.ralnevo.ksp.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralnevo.audioplayer.AudioPlayer;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.TestSupport;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.MainpageFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListPodcastFragmentTest {

	/**
	 * Fetched through TestSupport for each test instance; the server is stopped only once, after
	 * the whole class.
	 */
	private final StubServer server = TestSupport.server();
	private MainpageFragment page;
	private ListView lv;
	private MediaPlayer player;

	@Before
	public void setUp() {
		AudioPlayer.wherePlay = "";
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
		// The shadow player can only prepare sources it has media info for, so every podcast file
		// is registered before any tap.
		for (Map<String, Object> p : server.podcasts) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) p.get("file")), new ShadowMediaPlayer.MediaInfo(2000, 100));
		}
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Opens the main page offline and lays it out before a refresh from the menu (when online), as
	 * the refresh's first result reloads the visible tab; touch mode as after a user's tap, so the
	 * list is not scrolled to a focused footer. Then opens the podcast tab.
	 */
	private void openPodcastTab(boolean online) throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainpageActivity main = TestSupport.offlineMainpage();
		advance(100);
		if (online) {
			TestSupport.refresh(main);
		}
		page = (MainpageFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentMainpage);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		advance(100);
		lv = (ListView) page.viewPagerAdapter.podcastFragment.getView().findViewById(R.id.lvNews);
		// Offline the list may stay empty, so the wait is only 300 ms and its result is not
		// checked.
		TestSupport.waitFor(() -> adapter().getCount() > 0, online ? 5000 : 300);
		advance(100);
	}

	private PodcastSectionComposeAdapter adapter() {
		// The footer makes the list wrap its adapter in a HeaderViewListAdapter; getWrappedAdapter
		// reaches the podcast sections adapter.
		return (PodcastSectionComposeAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static void advance(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View row(int position) {
		// getChildAt counts from the first visible row, so a position that is off screen gives
		// null.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private void tap(int position) {
		// The position also serves as the item id.
		lv.performItemClick(row(position), position, position);
	}

	private int icon(int position) {
		// The drawable resource the row's audio icon was made from, which tells loading, pause and
		// play apart.
		return shadowOf(((ImageView) row(position).findViewById(R.id.img_audio)).getDrawable()).getCreatedFromResId();
	}

	private String file(int position) {
		return adapter().getItem(position).getFile();
	}

	@Test
	public void sectionsFollowCategoryOrderWithHeaderOnFirstRow() throws Exception {
		// A front-page podcast whose article the news feed doesn't hold, so it has no category.
		Map<String, Object> loose = new HashMap<String, Object>(server.podcasts.get(0));
		// Id 9001 with category 0 matches no article, and its late published time puts it at
		// position 0.
		loose.put("articleId", 9001);
		loose.put("categoryId", 0);
		loose.put("published", "2026-12-15T23:00:00.000");
		server.podcasts.add(loose);
		try {
			openPodcastTab(true);
		} finally {
			// Removed in finally, so the shared server data is restored even if opening the tab
			// fails.
			server.podcasts.remove(loose);
		}
		// Headers expected at positions 0, 1 and 11, with page titles 0, 1 and 2: the loose
		// podcast alone under the first, ten rows under the second, nine under the third. Every
		// other row's header is hidden, shown as null.
		assertEquals(20, adapter().getCount());
		String[] headers = new String[20];
		headers[0] = page.viewPagerAdapter.getPageTitle(0).toString();
		headers[1] = page.viewPagerAdapter.getPageTitle(1).toString();
		headers[11] = page.viewPagerAdapter.getPageTitle(2).toString();
		for (int p = 0; p < 20; p++) {
			TextView title = (TextView) adapter().getView(p, null, lv).findViewById(R.id.title);
			assertEquals(headers[p], title.getVisibility() == View.VISIBLE ? title.getText().toString() : null);
		}
		assertEquals(9001, adapter().getItem(0).getArticleId());
		assertEquals(1001, adapter().getItem(1).getArticleId());
		assertEquals(2001, adapter().getItem(11).getArticleId());
	}

	@Test
	public void tapsPlayStopAndSwitchRowsAndCompletionPlaysTheNext() throws Exception {
		openPodcastTab(true);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The tap shows the loading icon at once; after 200 ms the 100 ms preparation is done and
		// the icon turns to pause.
		tap(0);
		assertEquals(R.drawable.ic_action_loading2, icon(0));
		advance(200);
		assertEquals(R.drawable.ic_pause, icon(0));
		assertTrue(player.isPlaying());
		// A second tap on the playing row stops it. A third restarts row 0, and tapping row 1
		// straight after switches playback to it, so row 0 goes back to play.
		tap(0);
		assertEquals(R.drawable.ic_play, icon(0));
		assertFalse(player.isPlaying());
		tap(0);
		tap(1);
		advance(200);
		assertEquals(R.drawable.ic_play, icon(0));
		assertEquals(R.drawable.ic_pause, icon(1));
		assertEquals(file(1), app.playing_url);
		// Row 1's episode completes at 2000 ms, and row 2 starts on its own with the pause icon.
		advance(2500);
		assertEquals(file(2), app.playing_url);
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.ic_play, icon(1));
		assertEquals(R.drawable.ic_pause, icon(2));

		// The row after the last one shown plays next, off screen, and scrolls into view before
		// it is prepared.
		int last = lv.getLastVisiblePosition();
		assertTrue(last + 1 < adapter().getCount());
		tap(last);
		advance(200);
		// Polls in 10 ms steps, at most 300 times (3000 ms), until completion moves playing_index
		// past the last visible row.
		for (int i = 0; i < 300 && app.playing_index != last + 1; i++) {
			advance(10);
		}
		lv.setSelection(last + 1);
		advance(20);
		advance(200);
		assertEquals(file(last + 1), app.playing_url);
		assertTrue(player.isPlaying());
	}

	@Test
	public void getMoreAddsTheNextOlderPage() throws Exception {
		openPodcastTab(true);
		assertEquals(20, adapter().getCount());
		View getMore = page.viewPagerAdapter.podcastFragment.getView().findViewById(R.id.tvGetMore);
		// While the page downloads, a tap on the footer beside its spinner is no row tap.
		PausedExecutorService download = new PausedExecutorService();
		// AsyncTasks now queue on this executor, so the download stays pending while the footer is
		// touched.
		ShadowPausedAsyncTask.overrideExecutor(download);
		getMore.performClick();
		// Position 20 is the footer right after the 20 rows; selecting it brings the footer on
		// screen so row(20) can find it.
		lv.setSelection(20);
		advance(100);
		View footer = row(20);
		long t = SystemClock.uptimeMillis();
		// The touch lands at x = 10 on the footer's vertical middle, beside the spinner.
		float y = footer.getTop() + footer.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		advance(500);
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Runs the queued download after the default executor is restored; one older page takes
		// the count from 20 to 30.
		download.runAll();
		assertTrue(TestSupport.waitFor(() -> adapter().getCount() == 30, 5000));
	}

	@Test
	public void getMoreBeforeAnyPodcastTimestampAsksFromTheDefaultDate() throws Exception {
		// Opening offline skips the refresh, so no podcast timestamp exists yet; going online
		// afterwards makes get-more ask from the default date, and the server answers that there
		// is no more.
		openPodcastTab(false);
		TestSupport.setOnline(true);
		page.viewPagerAdapter.podcastFragment.getView().findViewById(R.id.tvGetMore).performClick();
		Context c = RuntimeEnvironment.getApplication();
		assertTrue(TestSupport.waitFor(() -> c.getString(R.string.msg_noMore).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void playerErrorShowsTheAudioErrorMessage() throws Exception {
		openPodcastTab(true);
		// Error code 1 with extra 0 is scheduled 500 ms into row 0's playback; 1000 ms covers the
		// 100 ms preparation plus that offset.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(file(0))).scheduleErrorAtOffset(500, 1, 0);
		tap(0);
		advance(1000);
		String message = RuntimeEnvironment.getApplication().getString(R.string.msg_error_audio_player);
		assertEquals(message, ShadowToast.getTextOfLatestToast());

		// A source that can't be set is reported the same way.
		ShadowToast.reset();
		// setDataSource on row 2's file now throws IOException, and the row must fall back to the
		// play icon.
		ShadowMediaPlayer.addException(DataSource.toDataSource(file(2)), new IOException("unreachable"));
		tap(2);
		advance(1000);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_play, icon(2));
	}

	@Test
	public void ringingPhoneStopsPlayback() throws Exception {
		openPodcastTab(true);
		tap(0);
		advance(200);
		assertTrue(player.isPlaying());
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Switching the call state to ringing must stop the player and reset row 0's icon within
		// 100 ms of looper time.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "012345678");
		advance(100);
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.ic_play, icon(0));
	}
}
