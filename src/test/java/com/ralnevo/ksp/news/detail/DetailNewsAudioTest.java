/*
 * Drives an article screen's audio through the URLs its web page loads, using Robolectric's shadow
 * media player and a main looper whose clock is advanced by hand. The test starts the stub server
 * and refreshes the main page so the database holds articles. It then opens the detail screen on
 * category 1 at index 1 and registers the page's audio URL with the shadow player. Play, pause,
 * completion and an error after the screen closes are checked in that order. The create listener
 * keeps the newest MediaPlayer in a field, so each assertion sees the player the app built last.
 */
package com.ralnevo.ksp.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevo.audioplayer.AudioPlayer;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.TestSupport;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.mainpage.MainpageActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailNewsAudioTest {

	/**
	 * Set by the create listener to each MediaPlayer the app builds, so after a pause and replay
	 * it refers to the new one.
	 */
	private MediaPlayer player;

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Runs main-looper tasks that fall due within ms milliseconds of fake time; preparation and
	 * completion are timed on it, so nothing plays until this is called.
	 */
	private static void advance(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void audioButtonsDriveTheArticlesAudioAndCompletionResetsTheButton() throws Exception {
		TestSupport.server();
		AudioPlayer.wherePlay = "";
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
		MainpageActivity main = TestSupport.offlineMainpage();
		advance(100);
		TestSupport.refresh(main);

		Intent open = new Intent(main, DetailNewsActivity.class).putExtra("category_id", 1).putExtra("current_index", 1);
		ActivityController<DetailNewsActivity> screen = Robolectric.buildActivity(DetailNewsActivity.class, open).setup();
		DetailNewsActivity detail = screen.get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// waitFor polls for up to 5000 ms until the screen has set the pager's adapter.
		assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null, 5000));
		// Index 1 from the extras selects fragment[1], whose article id is checked as 1002 below.
		DetailNewsFragment page = ((DetailNewsFragmentViewPagerAdapter) pager.getAdapter()).fragment[1];
		WebView web = page.webview_article_detail;
		assertTrue(TestSupport.waitFor(() -> page.articleVO.getAudioUrl() != null, 5000));
		String audio = page.articleVO.getAudioUrl();
		assertEquals(1002, page.articleVO.getArticleId());
		// A 2000 ms duration with a 100 ms preparation delay, so 200 ms after play the track is
		// playing and 2500 ms later it has completed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 100));
		WebViewClient client = shadowOf(web).getWebViewClient();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

		// The page reports button taps by loading file URLs with these query flags; calling the
		// client directly replays what a tap would send.
		client.shouldOverrideUrlLoading(web, "file:///android_asset/?audioClickedPlay=true");
		advance(200);
		assertEquals(DataSource.toDataSource(audio), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		client.shouldOverrideUrlLoading(web, "file:///android_asset/?audioClickedPause=true");
		// Pause releases the player (state END) and clears the application's playing_url, so the
		// next play creates a new MediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals("", app.playing_url);

		client.shouldOverrideUrlLoading(web, "file:///android_asset/?audioClickedPlay=true");
		advance(200);
		assertTrue(player.isPlaying());
		assertNotEquals("javascript:audioPause()", shadowOf(web).getLastLoadedUrl());
		// Completion at 2000 ms resets the page's button by loading javascript:audioPause();
		// before it, that URL is not yet the last one loaded.
		advance(2500);
		assertEquals("javascript:audioPause()", shadowOf(web).getLastLoadedUrl());

		// A player error after the article screen has closed still shows its message.
		client.shouldOverrideUrlLoading(web, "file:///android_asset/?audioClickedPlay=true");
		advance(200);
		screen.pause().stop().destroy();
		// Error code 1 with extra 0 goes to the listener still set on the player after the
		// activity was destroyed.
		shadowOf(player).invokeErrorListener(1, 0);
		assertEquals(detail.getString(R.string.msg_error_audio_player), ShadowToast.getTextOfLatestToast());
	}
}
