/*
 * Runs the shared toolkit under Robolectric with the toolkit's own MyApplication, so its start-up
 * code has already run when each test begins. The tests cover start-up state read by reflection,
 * the file helpers and unzip, the intents SharedIntent starts, the order of GPSTracker callbacks,
 * and smaller helpers for density, dialogs, e-mail checks and debug logging. The test class is its
 * own GPS listener and records each callback in calls.
 */
package com.dalsanex.android.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.location.*;
import android.os.Looper;
import android.widget.TextView;

import com.dalsanex.android.tools.apps.MyApplication;
import com.dalsanex.android.tools.gps.GPSTracker;
import com.dalsanex.android.tools.utils.*;
import com.dalsanex.android.tools.widget.*;
import com.ralnevo.ksp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.zip.*;

/** The toolkit's calls, with its own MyApplication as the application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ToolkitTest implements GPSTracker.GPSListener {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads a private static field by reflection; get(null) works only because the field is
	 * static.
	 */
	private static Object field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void startUpLoadsRobotoIntoWidgetsByStyleAndInitsConnectivity() throws Exception {
		// After start-up the Connectivity context is the application object itself.
		assertSame(app, field(Connectivity.class, "_context"));
		// Faces loaded at start-up, keyed by Typeface style constant.
		Map<?, ?> faces = (Map<?, ?>) field(MyApplication.class, "mTypefaces");
		// The four bundled faces, by the style each widget's attributes ask for.
		TextView[] views = { new MyTextView(app), new MyButton(app, attrs("bold")),
				new MyCheckBox(app, attrs("italic")), new MyRadioButto(app, attrs("bold|italic")) };
		// styles[i] is the style the i-th widget asks for: no textStyle attribute gives NORMAL,
		// and "bold|italic" gives BOLD_ITALIC.
		int[] styles = { Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC };
		for (int i = 0; i < 4; i++)
			assertSame(faces.get(styles[i]), views[i].getTypeface());
	}

	/**
	 * Widget attributes carrying only android:textStyle.
	 */
	private static android.util.AttributeSet attrs(String style) {
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, style).build();
	}

	@Test
	public void filesInAssetsAndFilesFolderAndUnzip() throws Exception {
		assertTrue(FileManager.readTextFileInAssets("detail.html").contains("##article##"));
		// A missing asset reads as an empty string rather than null or an exception, as does a
		// missing file below.
		assertEquals("", FileManager.readTextFileInAssets("none.html"));
		FileManager.writeTextToFileInContext("a.txt", "one\ntwo");
		// Lines are read and joined without their line breaks, so "one\ntwo" comes back as
		// "onetwo".
		assertEquals("onetwo", FileManager.readTextFileInContext("a.txt"));
		assertEquals("", FileManager.readTextFileInContext("none.txt"));

		// A 4 by 3 bitmap is saved and read back, checked by its width of 4; a missing image reads
		// as null.
		FileManager.saveImageToFileInContext(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), "i.png");
		assertEquals(4, FileManager.readImageFromContext("i.png").getWidth());
		assertNull(FileManager.readImageFromContext("none.png"));

		List<FileManager.SerializedObject> list = new ArrayList<FileManager.SerializedObject>();
		list.add(new FileManager.SerializedObject());
		// Writing returns true on success; reading a missing list file gives an empty list, not
		// null.
		assertTrue(FileManager.writeListObjectToFile("l.ser", list));
		assertEquals(1, FileManager.readListObjectFromFile(app, "l.ser").size());
		assertTrue(FileManager.readListObjectFromFile(app, "none.ser").isEmpty());

		File zip = new File(app.getFilesDir(), "z.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Only "d/" is a directory entry; "d/e" appears only inside the file's path, so unzip has
		// to create that folder itself.
		out.putNextEntry(new ZipEntry("d/"));
		out.putNextEntry(new ZipEntry("d/e/f.txt"));
		out.write("zipped".getBytes());
		out.close();
		// Output lands under files/out, and readTextFileInContext accepts a path below the files
		// folder.
		FileManager.unzip(zip.getPath(), app.getFilesDir() + "/out");
		assertTrue(new File(app.getFilesDir(), "out/d").isDirectory());
		assertEquals("zipped", FileManager.readTextFileInContext("out/d/e/f.txt"));
	}

	@Test
	public void sharedIntentsSendWhatTheirNamesSay() throws Exception {
		Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Without that compose activity installed the intent has no component, so any matching app
		// may take it.
		SharedIntent.sendGmail(a, "x@y.com", "s", "t");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("x@y.com", i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertNull(i.getComponent());
		ComponentName gm = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		// Once that activity is registered with an ACTION_SEND text/plain filter, the next call
		// targets it by component.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(gm);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(gm, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		SharedIntent.sendGmail(a, "x@y.com", "s", "t");
		assertEquals(gm, shadowOf(a).getNextStartedActivity().getComponent());

		SharedIntent.phoneCall(a, "12");
		// next() gives "action data", so each check covers both the action and the URI built from
		// the argument.
		assertEquals(Intent.ACTION_CALL + " tel:12", next(a));
		SharedIntent.phoneDial(a, "12");
		assertEquals(Intent.ACTION_DIAL + " tel:12", next(a));
		SharedIntent.openPlayStoreOrApp(a, "no.such.app");
		assertEquals(Intent.ACTION_VIEW + " market://details?id=no.such.app", next(a));
		SharedIntent.openWebBrowser(a, "example.com");
		assertEquals(Intent.ACTION_VIEW + " http://example.com", next(a));
		SharedIntent.openGoogleMap(a, "P", 11.5, 104.9);
		// Coordinates are written with six decimals, followed by the label in parentheses.
		assertEquals(Intent.ACTION_VIEW + " geo:0,0?q=11.500000,104.900000 (P)", next(a));
		// A null label with latitude 0 starts no activity.
		SharedIntent.openGoogleMap(a, null, 0, 104.9);
		assertNull(shadowOf(a).getNextStartedActivity());
		// The share intent is wrapped in a chooser whose inner intent carries the text as
		// EXTRA_TEXT.
		SharedIntent.shareViaIntentSend(a, "s", "t", R.string.share_app);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		assertEquals("t", ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Takes the next started activity and joins its action and data URI with a space.
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getAction() + " " + i.getData();
	}

	/**
	 * Each callback appends one entry, so a test can compare the order of calls as well as their
	 * content.
	 */
	private final List<String> calls = new ArrayList<String>();

	public void onStartGPS() { calls.add("start"); }
	public void onLocationChanged(Location l) { calls.add("update " + l.getLatitude()); }
	public void onError() { calls.add("error"); }
	public void onFinishGPS(Location l, GPS_PROVIDER p) { calls.add("finish " + l.getLatitude() + " " + p); }

	/**
	 * Sets which providers the shadow LocationManager reports as enabled and returns it for adding
	 * fixes.
	 */
	private ShadowLocationManager providers(boolean gps, boolean network) {
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		return lm;
	}

	/**
	 * Longitude is fixed at 104, so fixes differ only by latitude.
	 */
	private static Location fix(String provider, double lat) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(104);
		return l;
	}

	@Test
	public void gpsOnlyReportsLastFixAndUpdatesInKilometres() {
		ShadowLocationManager lm = providers(true, false);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 11));
		GPSTracker gps = new GPSTracker(app);
		gps.startUsingGPS(this);
		lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 12));
		shadowOf(Looper.getMainLooper()).idle();
		// First start, then the last known fix at latitude 11 reported as finished from GPS, then
		// the live fix at 12 as an update.
		assertEquals(Arrays.asList("start", "finish 11.0 GPS", "update 12.0"), calls);
		// getDistance measures from the latest fix: latitude 12 to 13 along one meridian is about
		// 110.6 km, so the result is in kilometres; latitude 0 to 1 gives about the same.
		assertEquals(110.6, gps.getDistance(13, 104), 0.1);
		assertEquals(110.6, gps.getDistanceBetweenLocation(0, 0, 1, 0), 0.1);
	}

	@Test
	public void networkFixIsWifiAndNoProviderIsAnError() {
		providers(false, true).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 5));
		new GPSTracker(app).startUsingGPS(this);
		providers(false, false);
		new GPSTracker(app).startUsingGPS(this);
		// With only the network provider the fix is labelled WIFI; with no provider enabled the
		// tracker reports start, then error, and no finish.
		assertEquals(Arrays.asList("start", "finish 5.0 WIFI", "start", "error"), calls);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void deviceDialogEmailAndDebugLog() {
		// xhdpi is density 2, so 10 dp is 20 px and 20 px is 10 dp.
		assertEquals(20, DeviceInfo.convertDpToPixel(10), 0);
		assertEquals(10, DeviceInfo.convertPixelsToDp(20), 0);
		assertFalse(CommonUsed.isTablet(app));
		// Adding the large screen qualifier is what makes isTablet true.
		RuntimeEnvironment.setQualifiers("+large");
		assertTrue(CommonUsed.isTablet(app));

		Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// The second call returns false while the first dialog is still showing.
		assertTrue(CommonUsed.showProgressDialog("wait", a));
		assertFalse(CommonUsed.showProgressDialog("wait", a));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		CommonUsed.dismissProgressDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The whole string must be an address: text with a space before the address fails, and
		// null gives false.
		assertTrue(StringHelper.isValidEmail("a.b@c.com"));
		assertFalse(StringHelper.isValidEmail("see a.b@c.com"));
		assertFalse(StringHelper.isValidEmail(null));

		// Debug reads the debuggable flag in init, so init is repeated after each flag change;
		// only the message logged while debuggable appears.
		app.getApplicationInfo().flags = 0;
		Debug.init(app);
		Debug.log(new Exception(), "quiet");
		app.getApplicationInfo().flags = ApplicationInfo.FLAG_DEBUGGABLE;
		Debug.init(app);
		Debug.log(new Exception(), "loud");
		String logs = "";
		// Debug messages start with "???"; the tag begins with the calling class and method before
		// a colon, which the split keeps.
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			if (l.msg.startsWith("???"))
				logs += l.tag.split(":")[0] + " " + l.msg;
		assertEquals(getClass().getName() + ".deviceDialogEmailAndDebugLog ??? loud", logs);
	}
}
