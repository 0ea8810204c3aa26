package com.ralnevo.ksp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ralnevo.ksp.mainpage.MainpageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (see README): runs the app from its launcher activity against the stub server,
 * prints each screen it passes (to stderr, which surefire leaves on the console) and writes
 * target/&lt;screen&gt;.png. Its name is outside surefire's test patterns, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.err), true,
			StandardCharsets.UTF_8);

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		TestSupport.setOnline(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		show("splash", splash);
		// The splash waits for the ad and shows it for its duration (real time), then opens the main page.
		ViewSwitcher switcher = (ViewSwitcher) splash.findViewById(R.id.viewSwitcher);
		waitFor(() -> switcher.getDisplayedChild() == 1 || shadowOf(splash).peekNextStartedActivity() != null);
		if (switcher.getDisplayedChild() == 1) {
			show("ad", splash);
		}
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainpageActivity main = Robolectric.buildActivity(MainpageActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// The refresh is done when the refresh item is back in place of the spinner.
		waitFor(() -> main.getWindow().getDecorView().findViewById(R.id.action_refresh) != null
				&& !rows(main.getWindow().getDecorView(), new ArrayList<String>()).isEmpty());
		show("main", main);
		StubServer.stop();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void show(String screen, Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		OUT.println("== " + screen + " (" + a.getClass().getSimpleName() + ")");
		TextView title = a instanceof BaseFragmentActivity ? ((BaseFragmentActivity) a).tvTitle : null;
		OUT.println("title: " + (title != null && title.isShown() ? title.getText() : ""));
		if (tabStrip(root) != null) {
			OUT.println("tabs: " + texts(tabStrip(root)));
		}
		for (String row : rows(root, new ArrayList<String>())) {
			OUT.println("  " + row);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream png = new FileOutputStream("target/" + screen + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	private static View tabStrip(View v) {
		if (v instanceof com.astuetz.PagerSlidingTabStrip) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tabStrip(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of each row of the lists on screen (not the pager's off-screen pages), one string per row. */
	private static List<String> rows(View v, List<String> out) {
		if (v instanceof ListView && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			for (int i = 0; i < ((ListView) v).getChildCount(); i++) {
				out.add(texts(((ListView) v).getChildAt(i)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				rows(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				b.append(b.length() > 0 ? " | " : "").append(t);
			}
		}
		return b.toString();
	}
}
