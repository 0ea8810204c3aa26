/*
 * Checks the main page's news lists against the stub server's feed. Tests edit the server's
 * article and podcast maps, call TestSupport.refresh to reload the database, then read rows back
 * through the list adapters. They cover which articles each tab shows, paging older items with the
 * footer button, removal of items the feed marks deleted, and a refresh while the podcast tab is
 * current. The helpers find a tab's ListView once loading ends and count its data rows without
 * footers.
 */
package com.ralnevo.ksp.news.list;

import static com.ralnevo.ksp.TestSupport.offlineMainpage;
import static com.ralnevo.ksp.TestSupport.refresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevo.ksp.R;
import com.ralnevo.ksp.TestSupport;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.MainpageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListNewsFragmentTest {

	// Tests change the server's data.
	@After
	public void stopServer() {
		StubServer.stop();
	}

	/**
	 * The fragment that holds the tab pager and its adapter of news fragments.
	 */
	public static MainpageFragment pages(MainpageActivity main) {
		return (MainpageFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentMainpage);
	}

	/** The tab's list, once its rows are read from the database. */
	public static ListView list(MainpageActivity main, int tab) throws InterruptedException {
		// Re-read on every poll, as the tab's fragment has no view until the pager creates it.
		Supplier<View> page = () -> pages(main).viewPagerAdapter.newsFragments[tab].getView();
		// The progress bar goes to GONE when the rows have been read; waiting for it, for up to
		// 10000 ms, avoids reading a half-loaded list.
		assertTrue(TestSupport.waitFor(() -> page.get() != null
				&& page.get().findViewById(R.id.progressbar).getVisibility() == View.GONE, 10000));
		return (ListView) page.get().findViewById(R.id.lvNews);
	}

	public static int rows(ListView lv) {
		// getCount includes footer views such as the get-more row, so they are subtracted to leave
		// data rows.
		return lv.getCount() - lv.getFooterViewsCount();
	}

	@Test
	public void listsShowTheStoredArticlesOfTheirCategory() throws Exception {
		MainpageActivity main = offlineMainpage();
		// Offline and never refreshed, tab 1 has no rows, so its list is hidden and the no-data
		// text shown.
		ListView empty = list(main, 1);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, ((View) empty.getParent()).findViewById(R.id.tvNoData).getVisibility());

		// Every article on the front page: more than it shows.
		for (Map<String, Object> a : TestSupport.server().articles) {
			a.put("isFrontPage", true);
		}
		ListView news = list(refresh(main), 1);
		// Tab 1 holds exactly NEWS_QUANTITY rows, even though every article now asks for the front
		// page.
		assertEquals(Constants.NEWS_QUANTITY, rows(news));
		// Title, time, then the video and audio marks.
		String[] expected = { "Council opens new market 1 15/12/2026 20:53 --", "Road works start downtown 2 15/12/2026 09:53 -A",
				"School year begins early 3 14/12/2026 22:53 V-" };
		for (int i = 0; i < 3; i++) {
			// Passing null builds a fresh view for position i instead of reusing one.
			View row = news.getAdapter().getView(i, null, news);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.tvTitle)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tvPublished)).getText() + " "
					+ (row.findViewById(R.id.img_video).getVisibility() == View.VISIBLE ? "V" : "-")
					+ (row.findViewById(R.id.img_audio).getVisibility() == View.VISIBLE ? "A" : "-"));
			ImageView thumb = (ImageView) row.findViewById(R.id.img_photo);
			// The stub's thumbnails are 32 px wide, the placeholder 80.
			assertTrue(TestSupport.waitFor(() -> thumb.getDrawable().getIntrinsicWidth() == 32, 10000));
		}
		ListView front = list(main, 0);
		// Tab 0 is capped at TOP_NEWS_QUANTITY, and its first two items come from two id ranges:
		// 1001, then 2001.
		assertEquals(Constants.TOP_NEWS_QUANTITY, rows(front));
		assertEquals(1001, ((ArticleVO) front.getAdapter().getItem(0)).getArticleId());
		assertEquals(2001, ((ArticleVO) front.getAdapter().getItem(1)).getArticleId());
	}

	@Test
	public void getMoreAddsOlderPagesUntilThereAreNoMore() throws Exception {
		MainpageActivity main = refresh(offlineMainpage());
		ListView news = list(main, 1);
		// The position just past the data rows is the footer view holding the button and its
		// spinner.
		View footer = news.getAdapter().getView(rows(news), null, news);
		View button = footer.findViewById(R.id.tvGetMore), spinner = footer.findViewById(R.id.progressbar_getmore);
		// Row count after each click: a full page brings it to 30, a short page to 35, then the
		// third click adds nothing and shows msg_noMore.
		for (int size : new int[] { 30, 35, 35 }) {
			// Cleared so that the wait below reacts only to a toast from this click.
			ShadowToast.reset();
			button.performClick();
			assertEquals(View.VISIBLE, spinner.getVisibility());
			// The wait ends when the button returns or a toast appears, so a click that only shows
			// a toast does not time out.
			assertTrue(TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0, 10000));
			assertEquals(size, rows(news));
		}
		// The older pages follow the rows already there.
		assertEquals("New bridge plan approved 21", ((ArticleVO) news.getAdapter().getItem(20)).getTitle());
		assertEquals(main.getString(R.string.msg_noMore), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, spinner.getVisibility());

		// Offline, the click shows the no-connection toast at once, with no waiting.
		TestSupport.setOnline(false);
		button.performClick();
		assertEquals(main.getString(R.string.msg_no_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void itemsTheFeedMarksDeletedAreRemoved() throws Exception {
		MainpageActivity main = refresh(offlineMainpage());
		assertEquals(1001, ((ArticleVO) list(main, 1).getAdapter().getItem(0)).getArticleId());
		// The server marks article and podcast 1001 deleted, newer than the last refresh.
		StubServer server = TestSupport.server();
		for (List<Map<String, Object>> items : Arrays.asList(server.articles, server.podcasts)) {
			items.get(0).put("isDeleted", true);
			items.get(0).put("published", "2099-01-01T00:00:00.000");
		}
		refresh(main);
		// The deleted podcast is removed from tb_podcasts itself, not just left out of the list.
		assertEquals(0, DatabaseUtils.queryNumEntries(((MyApplication) main.getApplication()).sqlOpenHelper.db, "tb_podcasts", "articleId=1001"));
		// The article list now starts with the next article, 1002.
		assertEquals(1002, ((ArticleVO) list(main, 1).getAdapter().getItem(0)).getArticleId());
	}

	@Test
	public void refreshWhileThePodcastTabShowsListsTheNewPodcasts() throws Exception {
		MainpageActivity main = offlineMainpage();
		((ViewPager) pages(main).getView().findViewById(R.id.pager)).setCurrentItem(3);
		refresh(main);
		ListView podcasts = (ListView) pages(main).viewPagerAdapter.podcastFragment.getView().findViewById(R.id.lvNews);
		assertTrue(TestSupport.waitFor(() -> rows(podcasts) == Constants.NEWS_QUANTITY, 10000));
	}
}
