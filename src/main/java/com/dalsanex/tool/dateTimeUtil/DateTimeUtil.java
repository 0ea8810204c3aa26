/*
 * Static date helpers built on java.util, SimpleDateFormat and Joda-Time. They shift instants by
 * the device's raw zone offset, compute ages, parse and format by pattern, and move between Date,
 * Calendar and strings. Each call makes its own formatters and calendars in the default locale and
 * zone, so no state is shared. Failed parses are absorbed, and the result is an empty string, null
 * or -1 depending on the method.
 */
package com.dalsanex.tool.dateTimeUtil;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class DateTimeUtil {

	/**
	 * Patterns with MMM print month names in the default locale's language.
	 */
	public static final String DATE_FORMAT_ddMMyyyy_ = "dd MMM yyyy";
	public static final String DATE_TIME_FORMAT_ddMMyyyyhhmm = "dd/MM/yyyy HH:mm";
	public static final String DATE_TIME_FORMAT_yyyyMMddhhmmss = "yyyy-MM-dd HH:mm:ss";

	public static String DATE_FORMAT_ddMMyyyyHHmmss = "dd/MMM/yyyy HH:mm:ss";
	public static String DATE_FORMAT_yyyyMMddHHmmssSS = "yyyyMMddHHmmssSS";
	public static String DATE_FORMAT_yyyyMMdd = "yyyy-MM-dd";
	public static String DATE_FORMAT_ddMMyyyy = "dd/MM/yyyy";
	public static String DATE_FORMAT_mmmmYYY = "MMM yyyy";

	/**
	 * Adds the default zone's raw offset to the instant, so with a raw offset of +2h, 10:00 UTC
	 * becomes 12:00. The raw offset leaves out daylight saving, so the shift is the same all year.
	 */
	public static Date getDateFromZoneZero(Date date) {
		Date result = null;
		if (date != null) {
			GregorianCalendar dateSent = new GregorianCalendar();
			dateSent.setTime(date);

			result = new DateTime(dateSent.getTimeInMillis() + new GregorianCalendar().getTimeZone().getRawOffset())
					.toDate();
		}

		return result;
	}

	/**
	 * This is the inverse of getDateFromZoneZero: it subtracts the same raw offset, so applying
	 * both gives back the original instant.
	 */
	public static Date convertDateToZoneZero(Date date) {
		Date result = null;
		if (date != null) {
			GregorianCalendar dateSent = new GregorianCalendar();
			dateSent.setTime(date);

			result = new DateTime(dateSent.getTimeInMillis() - new GregorianCalendar().getTimeZone().getRawOffset())
					.toDate();
		}

		return result;
	}

	public static DateTime getDateFromZoneZero(DateTime date) {
		DateTime result = null;
		if (date != null) {
			GregorianCalendar dateSent = new GregorianCalendar();
			dateSent.setTime(date.toDate());

			result = new DateTime(dateSent.getTimeInMillis() + new GregorianCalendar().getTimeZone().getRawOffset());
		}

		return result;
	}

	public static Integer getAge(Date date) {
		Integer result = 0;
		if (date != null) {
			DateTime dateTimeNow = new DateTime();
			DateTime dateTimeBefore = new DateTime(date);
			// Whole years completed by now; a null date gives 0.
			result = Years.yearsBetween(dateTimeBefore, dateTimeNow).getYears();
		}

		return result;
	}

	public static String getTimeNow() {
		// SS prints milliseconds padded to two digits only, so 5 ms gives 05 and 123 ms gives 123;
		// the result is 16 or 17 digits long.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(DATE_FORMAT_yyyyMMddHHmmssSS);
		Date myDate = new Date();
		String now = timeStampFormat.format(myDate);
		return now;
	}

	/**
	 * Format date.
	 * 
	 * @param formatIn
	 *            the input format
	 * @param formatOut
	 *            the output format
	 * @param date
	 *            the date
	 * @return the string
	 */
	@SuppressLint("SimpleDateFormat")
	public static String FormatDate(String formatIn, String formatOut, String date) {
		String result = "";
		if (date != null) {
			// Parses with formatIn and prints with formatOut, e.g. 31/12 under dd/MM printed with
			// MM-dd gives 12-31. A null input or a parse failure returns an empty string.
			SimpleDateFormat outputFormat = new SimpleDateFormat(formatIn);
			SimpleDateFormat formater = new SimpleDateFormat(formatOut);
			Date d;
			try {
				d = outputFormat.parse(date);
				result = formater.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return result;

	}

	public static String getStringFromDate(Date date, String formatOut) {
		String result = "";
		if (date != null) {
			SimpleDateFormat formater = new SimpleDateFormat(formatOut);
			result = formater.format(date);
		}
		return result;

	}

	public static Date getDateFromString(String formatIn, String date) {
		Date result = null;
		if (date != null) {
			try {
				SimpleDateFormat outputFormat = new SimpleDateFormat(formatIn);
				result = outputFormat.parse(date);
			} catch (ParseException e) {
			}
		}
		return result;

	}

	@SuppressLint("SimpleDateFormat")
	public static long getTimeStam(String dateStr, String formatData) {
		// -1 marks a null or unparsable input; otherwise the result is milliseconds since the
		// epoch.
		long timeStamp = -1;
		if (dateStr != null) {
			SimpleDateFormat outputFormat = new SimpleDateFormat(formatData);
			Date d;
			try {
				d = outputFormat.parse(dateStr);
				timeStamp = d.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return timeStamp;
	}

	public static Calendar dateStringToCalendar(String ddMMyyyy, String formatIn) {

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(formatIn);
		// Parsing leaves the parsed time in the format's calendar
		try {
			format.parse(ddMMyyyy);
		} catch (ParseException e) {
			// A parse failure is only printed, and the formatter's calendar is still returned.
			e.printStackTrace();
		}

		return format.getCalendar();
	}

	public static Date getDateByCalendar(Calendar calender) {
		Date result = null;
		if (calender != null) {
			result = calender.getTime();
		}
		return result;
	}

	public static int getAgeByCalender(Context co, Calendar birthCalender) {
		int age = 0;
		if (birthCalender != null) {
			Calendar nowCalender = Calendar.getInstance();
			// Only the year fields are subtracted, so month and day play no part: a birth year ten
			// below the current one gives 10 on every day of the year.
			age = nowCalender.get(Calendar.YEAR) - birthCalender.get(Calendar.YEAR);
		}
		return age;
	}

	public static Calendar getCalendarByDate(Date date) {
		// A null date leaves the calendar at the current time.
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		return cal;
	}
}
