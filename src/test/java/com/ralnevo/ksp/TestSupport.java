package com.ralnevo.ksp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalsanex.tool.sessionstore.SessionStore;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.mainpage.MainpageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test steps: the network switch, waiting on the app's threads, and the stub server. */
public final class TestSupport {

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds (background threads go on meanwhile). */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	public static StubServer server() {
		return StubServer.start();
	}

	/** The main page, opened offline so that nothing downloads yet. */
	public static MainpageActivity offlineMainpage() {
		setOnline(false);
		return Robolectric.buildActivity(MainpageActivity.class).setup().get();
	}

	/** Refreshes online through the menu until the podcasts, the last category, store their time. */
	public static MainpageActivity refresh(MainpageActivity main) throws InterruptedException {
		String podcastTime = "timestamp" + Constants.PODCAST_CATEGORYID;
		SessionStore.setString(podcastTime, null, main);
		server();
		setOnline(true);
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		assertTrue(waitFor(() -> SessionStore.getString(podcastTime, main) != null, 30000));
		return main;
	}
}
