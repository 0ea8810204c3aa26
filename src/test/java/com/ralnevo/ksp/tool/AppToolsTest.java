/*
 * Checks start-up state, stored values and helper utilities against a fixed time zone. Before each
 * test the default zone is set to Asia/Phnom_Penh (UTC+7) and put back after, because the date
 * assertions expect a seven-hour shift. The database test marks a row in the working copy, then
 * changes the version SessionStore holds to decide whether a new SqlOpenHelper copies the bundled
 * file over it.
 */
package com.ralnevo.ksp.tool;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsanex.android.tools.utils.Connectivity;
import com.dalsanex.tool.sessionstore.SessionStore;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.sqlite.DBConstants;
import com.ralnevo.ksp.sqlite.SqlOpenHelper;
import com.ralnevo.ksp.widgetview.KhUniRender;
import com.ralnevo.ksp.widgetview.KhmerRender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The app's start-up, its stored values and database copy, both date tools and the Khmer renderers. */
@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is built, before zone() replaces the default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void zone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Phnom_Penh"));
	}

	@After
	public void unzone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void sessionStoreKeepsValuesAndDbIsCopiedOnlyWhenStoredVersionIsOlder() throws Exception {
		// _context is private, so it is read by reflection.
		Field f = Connectivity.class.getDeclaredField("_context");
		f.setAccessible(true);
		assertSame(app, f.get(null)); // set at start-up

		// Keys never set give 0 for numbers and null for strings.
		assertEquals(0, SessionStore.getInt("i", app));
		assertEquals(0, SessionStore.getLong("l", app));
		assertNull(SessionStore.getString("s", app));
		SessionStore.setInt("i", 3, app);
		SessionStore.setLong("l", 1L << 40, app);
		SessionStore.setString("s", "x", app);
		// One check for three values: 3 + 2^40 as a long is 1099511627779, then "x" is appended on
		// both sides.
		assertEquals(3 + (1L << 40) + "x", SessionStore.getInt("i", app) + SessionStore.getLong("l", app) + SessionStore.getString("s", app));

		// Start-up has already stored the current version.
		assertEquals(DBConstants.DATABASE_VERSION, SessionStore.getInt(DBConstants.DATABASE_VERSION_KEY, app));
		ContentValues row = new ContentValues();
		row.put("categoryId", 4242);
		app.sqlOpenHelper.openDB();
		// A marker row in the working database shows whether a later helper copied the bundled
		// file over it.
		app.sqlOpenHelper.db.insert("tb_categories", null, row);
		// At the same version a new helper keeps the marker. Lowered by one, the bundled copy
		// replaces the file, the marker is gone and the current version is stored again.
		assertEquals(1, rows(new SqlOpenHelper(app, DBConstants.DB_NAME)));
		SessionStore.setInt(DBConstants.DATABASE_VERSION_KEY, DBConstants.DATABASE_VERSION - 1, app);
		assertEquals(0, rows(new SqlOpenHelper(app, DBConstants.DB_NAME)));
		assertEquals(DBConstants.DATABASE_VERSION, SessionStore.getInt(DBConstants.DATABASE_VERSION_KEY, app));

		// A failed copy keeps the old version, so the next start copies again.
		SessionStore.setInt(DBConstants.DATABASE_VERSION_KEY, DBConstants.DATABASE_VERSION - 1, app);
		// A helper for none.db fails with an Error, caught here so the stored version can be
		// checked.
		try {
			new SqlOpenHelper(app, "none.db");
		} catch (Error expected) {
		}
		assertEquals(DBConstants.DATABASE_VERSION - 1, SessionStore.getInt(DBConstants.DATABASE_VERSION_KEY, app));
	}

	private static int rows(SqlOpenHelper helper) {
		// Opens the helper's database, then counts the marker rows.
		helper.openDB();
		Cursor c = helper.db.rawQuery("select * from tb_categories where categoryId = 4242", null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void toolkitDateTimeUtil() {
		String in = "yyyy-MM-dd HH:mm:ss", s = "2014-05-06 07:08:09";
		assertEquals("06/05/2014 07:08", com.dalsanex.tool.dateTimeUtil.DateTimeUtil.FormatDate(in, "dd/MM/yyyy HH:mm", s));
		assertEquals("", com.dalsanex.tool.dateTimeUtil.DateTimeUtil.FormatDate(in, in, "bad"));
		assertNull(com.dalsanex.tool.dateTimeUtil.DateTimeUtil.getDateFromString(in, "bad"));
		assertEquals(-1, com.dalsanex.tool.dateTimeUtil.DateTimeUtil.getTimeStam("bad", in));
		Date d = new Date(com.dalsanex.tool.dateTimeUtil.DateTimeUtil.getTimeStam(s, in));
		Date shifted = com.dalsanex.tool.dateTimeUtil.DateTimeUtil.getDateFromZoneZero(d);
		// 25200000 ms is 7 hours, the offset of the zone set in zone(); convertDateToZoneZero
		// undoes it.
		assertEquals(25200000L, shifted.getTime() - d.getTime());
		assertEquals(d, com.dalsanex.tool.dateTimeUtil.DateTimeUtil.convertDateToZoneZero(shifted));
		// Born twenty years ago tomorrow, so the twentieth birthday has not yet come and the age
		// is 19.
		assertEquals(19, (int) com.dalsanex.tool.dateTimeUtil.DateTimeUtil.getAge(birthdayTomorrow().getTime()));
	}

	/** Twenty years ago, a day later than today. */
	private static Calendar birthdayTomorrow() {
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -20);
		birth.add(Calendar.DAY_OF_MONTH, 1);
		return birth;
	}

	@Test
	public void appDateTimeUtil() {
		// The app's own DateTimeUtil in this package, here given T-separated input.
		String in = DateTimeUtil.DATE_TIME_FORMAT_yyyyMMddThhMMss;
		assertEquals("06/05/2014 07:08", DateTimeUtil.FormatDate(in, DateTimeUtil.DATE_TIME_FORMAT_ddMMyyyyhhmm, "2014-05-06T07:08:09"));
		assertEquals("", DateTimeUtil.FormatDate(in, in, "bad"));
		assertNull(DateTimeUtil.getDateFromString(in, "bad"));
		assertEquals(-1, DateTimeUtil.getTimeStam("bad", in));
		// A null input gives -1 rather than throwing.
		assertEquals(-1, DateTimeUtil.getTimeStamByTimeZone(null));
		Date d = DateTimeUtil.getDateFromString(in, "2014-05-06T07:08:09");
		Date shifted = DateTimeUtil.getDateFromZoneZero(d);
		// TIMEZOME_7 equals the same 7-hour shift.
		assertEquals(DateTimeUtil.TIMEZOME_7, shifted.getTime() - d.getTime());
		assertEquals(d, DateTimeUtil.convertDateToZoneZero(shifted));
		assertEquals(19, (int) DateTimeUtil.getAge(birthdayTomorrow().getTime()));
		assertEquals(19, DateTimeUtil.getAgeByCalender(app, birthdayTomorrow()));
		assertNull(DateTimeUtil.dateStringToCalendar("bad", DateTimeUtil.DATE_TIME_FORMAT_ddMMyyyyhhmm));
	}

	@Test
	public void khmerRenderersMovePreBaseVowelsAndSubscriptRoBeforeTheBase() {
		// Pairs of input and expected output: coeng RO and pre-base vowels move before the base,
		// split OO gains a separate E before the base, and Latin text or null pass through
		// unchanged.
		String[][] cases = {
				{ "\u1780\u17D2\u179A\u17C1", "\u17C1\u17D2\u179A\u1780" }, // KA, coeng RO, E
				{ "\u1780\u17C4 ", "\u17C1\u1780\u17C4 " }, // split vowel OO
				{ "\u179F\u17D2\u178F\u17D2\u179A\u17B8", "\u17D2\u179A\u179F\u17D2\u178F\u17B8" }, // SA, coeng TA, coeng RO, II
				{ "Latin 1", "Latin 1" }, { null, null } };
		for (String[] c : cases) {
			// Both renderers must give the same output for every case.
			assertEquals(c[1], KhmerRender.renderKhmer(c[0]));
			assertEquals(c[1], KhUniRender.unicodeRender(c[0]));
		}
	}
}
