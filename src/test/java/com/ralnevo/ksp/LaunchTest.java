/*
 * Checks a start with no network: the splash screen must hand over to MainpageActivity, and the
 * main page then shows one tab per category, so the categories come from data already on the
 * device.
 */
package com.ralnevo.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralnevo.ksp.mainpage.MainpageActivity;
import com.ralnevo.ksp.mainpage.MainpageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void offlineLaunchOpensMainPageWithOneTabPerCategory() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what makes the app see itself offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		// The hand-over waits on real time, so the loop sleeps and drains the main looper up to
		// 100 times, about 10 seconds at most.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(MainpageActivity.class.getName(), next.getComponent().getClassName());

		MainpageActivity main = Robolectric.buildActivity(MainpageActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MainpageFragment page = (MainpageFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.fragmentMainpage);
		// Four categories give four pages.
		assertEquals(4, page.viewPagerAdapter.getCount());
		// The first and last tab titles are compared by their exact text.
		assertEquals("\u1791\u17c6\u1796\u17d0\u179a\u200b\u1798\u17bb\u1781", page.viewPagerAdapter.getPageTitle(0));
		assertEquals("\u1795\u178f\u1781\u17b6\u179f", page.viewPagerAdapter.getPageTitle(3));
	}
}
