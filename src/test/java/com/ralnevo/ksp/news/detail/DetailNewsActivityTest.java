/*
 * Drives the article page from a main page whose database a refresh from the stub server has
 * filled. tapRow clicks a row of the first news tab, builds DetailNewsActivity from the intent
 * that click started, and waits for the pager adapter, which appears only once the articles have
 * loaded. The other helpers read each page's WebView through its Robolectric shadow: shown parses
 * the article JSON out of the HTML the page loaded, click returns the javascript URL a menu item
 * sent, and follow feeds a URL to the page's WebViewClient and returns any started intent. Tests
 * edit the server's data before refreshing, so the server is stopped after each one.
 */
package com.ralnevo.ksp.news.detail;

import static com.ralnevo.ksp.news.list.ListNewsFragmentTest.list;
import static com.ralnevo.ksp.TestSupport.offlineMainpage;
import static com.ralnevo.ksp.news.list.ListNewsFragmentTest.pages;
import static com.ralnevo.ksp.TestSupport.refresh;
import static com.ralnevo.ksp.news.list.ListNewsFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.TestSupport;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.WebviewStaticActivity;
import com.ralnevo.ksp.news.detail.photo.PhotoFullScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailNewsActivityTest {

	// Tests change the server's data.
	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Taps a row of the first news tab; returns the article page it opens. */
	private static DetailNewsActivity tapRow(MainpageActivity main, int row) throws InterruptedException {
		// Position and id are both the row index; the view can be null because only the list's
		// click listener has to run.
		list(main, 1).performItemClick(null, row, row);
		DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The adapter is set only once the articles have been read, which happens off the main
		// thread.
		assertTrue(TestSupport.waitFor(() -> pager(detail).getAdapter() != null, 5000));
		return detail;
	}

	private static ViewPager pager(DetailNewsActivity detail) {
		return (ViewPager) detail.findViewById(R.id.pager);
	}

	private static WebView web(DetailNewsActivity detail, int position) {
		// Page fragments sit in the adapter's array by position, so a page must have been created
		// before its WebView is read.
		return ((DetailNewsFragmentViewPagerAdapter) pager(detail).getAdapter()).fragment[position].webview_article_detail;
	}

	/** The article JSON put into the page's copy of detail.html. */
	private static ArticleVO shown(DetailNewsActivity detail, int position) throws InterruptedException {
		WebView web = web(detail, position);
		assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// 14 is the length of "var article = "; the JSON runs up to the ";\nvar playing" that
		// follows it in the page.
		int from = html.indexOf("var article = ") + 14;
		return new Gson().fromJson(html.substring(from, html.indexOf(";\nvar playing", from)), ArticleVO.class);
	}

	private static String click(DetailNewsActivity detail, int item) {
		shadowOf(detail).clickMenuItem(item);
		// Zoom items send the current page's WebView a javascript:zoomFont(n) URL, so the last
		// loaded URL shows the size sent.
		return shadowOf(web(detail, pager(detail).getCurrentItem())).getLastLoadedUrl();
	}

	/** Follows a link of the page as its WebView would; returns the activity started, if any. */
	private static Intent follow(DetailNewsActivity detail, int position, String url) {
		WebView web = web(detail, position);
		// A link that starts no activity makes this return null.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void articlePageOpensOnTheTappedArticle() throws Exception {
		// Clearing this article's share link is what gives page 3 a different share text below.
		TestSupport.server().articles.get(3).put("shareUrl", null); // article 1004
		// Opening offline keeps the main page from loading by itself; refresh then goes online and
		// waits for the whole chain.
		MainpageActivity main = refresh(offlineMainpage());
		DetailNewsActivity detail = tapRow(main, 2);
		assertEquals(pages(main).viewPagerAdapter.getPageTitle(1), detail.tvTitle.getText().toString());
		// One page per row of the tapped list, opened at the tapped position.
		assertEquals(rows(list(main, 1)), pager(detail).getAdapter().getCount());
		assertEquals(2, pager(detail).getCurrentItem());
		ArticleVO a = shown(detail, 2);
		// Row 2 is article 1003; the published value keeps its milliseconds, and the first
		// document is an image.
		assertEquals("School year begins early 3|2026-12-14T22:53:00.000|C. Dara|Short summary of story 1003.|Image",
				a.getTitle() + "|" + a.getPublished() + "|" + a.getAuthor() + "|" + a.getOverview() + "|" + a.getDocument().get(0).getType());
		assertEquals("https://www.youtube.com/watch?v=vid1003", a.getVideoUrl());
		assertEquals("http://api.media-site.example/audio/a1002.mp3", shown(detail, 1).getAudioUrl());

		// Font sizes 14, 17, 20; the page opens at 17.
		assertEquals("javascript:zoomFont(17)", shadowOf(web(detail, 2)).getLastLoadedUrl());
		click(detail, R.id.action_zoom_in);
		assertEquals("javascript:zoomFont(20)", click(detail, R.id.action_zoom_in));
		click(detail, R.id.action_zoom_out);
		click(detail, R.id.action_zoom_out);
		assertEquals("javascript:zoomFont(14)", click(detail, R.id.action_zoom_out));

		click(detail, R.id.action_share);
		assertEquals("http://news-daily.example/article/n1003.html", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		// Page 3 is article 1004, whose share link was cleared, so the shared text is the bare
		// site name.
		pager(detail).setCurrentItem(3);
		assertEquals("River levels rise again 4", shown(detail, 3).getTitle());
		click(detail, R.id.action_share);
		assertEquals("news-daily.example", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		// Zoom before the articles have loaded: the pages open at the new size.
		PausedExecutorService load = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(load);
		ActivityController<DetailNewsActivity> early = Robolectric.buildActivity(DetailNewsActivity.class, detail.getIntent()).setup();
		shadowOf(early.get()).clickMenuItem(R.id.action_zoom_in);
		// The default executor is put back before the held work runs, so later tasks are not held
		// too.
		ShadowPausedAsyncTask.overrideExecutor(null);
		load.runAll();
		assertTrue(TestSupport.waitFor(() -> pager(early.get()).getAdapter() != null, 5000));
		assertEquals("School year begins early 3", shown(early.get(), 2).getTitle());
		// Pages built after the delayed load open at the size chosen before it, 20.
		assertEquals("javascript:zoomFont(20)", shadowOf(web(early.get(), 2)).getLastLoadedUrl());

		// Restored after the process was killed, the pages reload their articles by the saved ids.
		Bundle saved = new Bundle();
		// Pause, save, then stop, in lifecycle order, so the bundle holds what the activity saves
		// on the way down.
		early.pause().saveInstanceState(saved).stop();
		DetailNewsActivity restored = Robolectric.buildActivity(DetailNewsActivity.class, detail.getIntent()).setup(saved).get();
		assertTrue(TestSupport.waitFor(() -> pager(restored).getAdapter() != null, 5000));
		// instantiateItem returns the fragment for position 2, creating it if needed; it loads its
		// article again by the saved id.
		DetailNewsFragment page = (DetailNewsFragment) pager(restored).getAdapter().instantiateItem(pager(restored), 2);
		assertTrue(TestSupport.waitFor(() -> shadowOf(page.webview_article_detail).getLastLoadDataWithBaseURL() != null, 5000));
		assertTrue(shadowOf(page.webview_article_detail).getLastLoadDataWithBaseURL().data.contains("School year begins early 3"));
	}

	@Test
	public void linksInAnArticleOpenTheirTargets() throws Exception {
		DetailNewsActivity detail = tapRow(refresh(offlineMainpage()), 2);
		String link = "http://www.newspaper.example/article/n1003.html";
		// A video URL opens an outside viewer with that same URL as data.
		assertEquals("https://www.youtube.com/watch?v=vid1003", follow(detail, 2, shown(detail, 2).getVideoUrl()).getDataString());
		// Other web links open inside the app's static web page.
		Intent page = follow(detail, 2, link);
		assertEquals(WebviewStaticActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(link, page.getStringExtra("webview_url"));

		TestSupport.setOnline(false);
		// Offline, a web link starts nothing and only shows the no-connection toast.
		assertNull(follow(detail, 2, link));
		assertEquals(detail.getString(R.string.msg_no_connection), ShadowToast.getTextOfLatestToast());
		// The image still opens the viewer.
		Intent photo = follow(detail, 2, "file:///android_asset/?imageClicked=true");
		assertEquals(PhotoFullScreenActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1003, photo.getIntExtra("article_id", 0));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void imageLinkOpensTheViewerOnTheImagesOfTheArticle() throws Exception {
		// A video document between the two images of article 1001 gets no page.
		((List<Object>) TestSupport.server().articles.get(0).get("document")).add(1, Collections.singletonMap("type", "Video"));
		DetailNewsActivity detail = tapRow(refresh(offlineMainpage()), 0);
		// current_index_photo is added so the viewer opens on the second image.
		Intent open = follow(detail, 0, "file:///android_asset/?imageClicked=true").putExtra("current_index_photo", 1);
		PhotoFullScreenActivity viewer = Robolectric.buildActivity(PhotoFullScreenActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// Only the two image documents get pages, so the inserted video is skipped.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < 2; i++) {
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
			assertEquals("Photo " + (i + 1) + " of story 1001",
					((TextView) page.getView().findViewById(R.id.tvDescription)).getText().toString());
			String url = "http://images.example/img/news" + (i + 1) + ".png";
			// Each image URL must reach the image loader's memory cache within ten seconds; the
			// URL is the failure message.
			assertTrue(url, TestSupport.waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(url,
					ImageLoader.getInstance().getMemoryCache()).isEmpty(), 10000));
		}
	}
}
