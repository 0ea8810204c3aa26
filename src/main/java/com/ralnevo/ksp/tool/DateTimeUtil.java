package com.ralnevo.ksp.tool;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class DateTimeUtil
{
	/**
	 * use to get String from date use format dd/MM/yyyy HH:mm
	 */
	public static final String DATE_TIME_FORMAT_ddMMyyyyhhmm = "dd/MM/yyyy HH:mm";
	/**
	 * use to get String from date use format 01 Jan 2022
	 */
	public static final String DATE_FORMAT_ddMMyyyy_ = "dd MMM yyyy";
	/**
	 * use to get String from date use format yyyy-MM-dd HH:mm:ss
	 */
	public static final String DATE_TIME_FORMAT_yyyyMMddhhmmss = "yyyy-MM-dd HH:mm:ss";
	/**
	 * use to get String from date use format yyyy-MM-dd'T'HH:mm:ss
	 */
	public static final String DATE_TIME_FORMAT_yyyyMMddThhMMss = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * 7h
	 */
	public static final long TIMEZOME_7 = 7 * 60 * 60 *1000;

	public static String DATE_FORMAT_ddMMyyyyHHmmss = "dd/MMM/yyyy HH:mm:ss";
	public static String DATE_FORMAT_yyyyMMddHHmmssSS = "yyyyMMddHHmmssSS";
	public static String DATE_FORMAT_yyyyMMdd = "yyyy-MM-dd";
	public static String DATE_FORMAT_ddMMyyyy = "dd/MM/yyyy";
	public static String DATE_FORMAT_mmmmYYY = "MMM yyyy";

	/**
	 * get time from date Greenwich Mean Time (GMT)
	 */
	public static Date getDateFromZoneZero(Date date)
	{
		Date dateZoneZero = null;
		if (date != null)
		{
			GregorianCalendar dateDeviceCalendar = new GregorianCalendar();
			dateDeviceCalendar.setTime(date);
			DateTime dateDeviceTime = new DateTime(
					dateDeviceCalendar.getTimeInMillis()
							+ new GregorianCalendar().getTimeZone()
									.getRawOffset());
			dateZoneZero = dateDeviceTime.toDate();
		}
		return dateZoneZero;
	}

	/**
	 * Inverse of getDateFromZoneZero: subtracts the same raw offset.
	 */
	public static Date convertDateToZoneZero(Date date)
	{
		Date dateZoneZero = null;
		if (date != null)
		{
			GregorianCalendar dateDeviceCalendar = new GregorianCalendar();
			dateDeviceCalendar.setTime(date);
			DateTime dateDeviceTime = new DateTime(
					dateDeviceCalendar.getTimeInMillis()
							- new GregorianCalendar().getTimeZone()
									.getRawOffset());
			dateZoneZero = dateDeviceTime.toDate();
		}
		return dateZoneZero;
	}

	public static DateTime getDateFromZoneZero(DateTime date)
	{
		DateTime dateZoneZero = null;
		if (date != null)
		{
			GregorianCalendar dateDeviceCalendar = new GregorianCalendar();
			dateDeviceCalendar.setTime(date.toDate());
			dateZoneZero = new DateTime(
					dateDeviceCalendar.getTimeInMillis()
							+ new GregorianCalendar().getTimeZone()
									.getRawOffset());
		}
		return dateZoneZero;
	}
	/**
	 * get age from date
	 */
	public static Integer getAge(Date date)
	{
		Integer year = 0;
		if(date!=null)
		{
			DateTime dateTimeNow = new DateTime();
			DateTime dateTimeBefore = new DateTime(date);
			year = Years.yearsBetween(dateTimeBefore, dateTimeNow).getYears();
		}
		return year;
	}

	/**
	 * Get current time Use format "yyyyMMddHHmmssSS"
	 **/
	public static String getTimeNow()
	{
		// SS pads milliseconds to at least two digits, so the result is 16 or 17 characters: 5 ms
		// gives "05", 123 ms gives "123".
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				DATE_FORMAT_yyyyMMddHHmmssSS);
		Date myDate = new Date();
		final String now = timeStampFormat.format(myDate);
		return now;
	}

	/**
	 * use to convert a date String from one format to another
	 */
	@SuppressLint("SimpleDateFormat")
	public static String FormatDate(String formatIn, String formatOut, String date)
	{
		String dateReturn = "";
		if(date!=null)
		{
			// A new SimpleDateFormat is made on each call because instances are not thread-safe. A
			// null or unparsable date returns "".
			SimpleDateFormat outputFormat = new SimpleDateFormat(formatIn);
			SimpleDateFormat formater = new SimpleDateFormat(formatOut);
			Date d;
			try
			{
				d = outputFormat.parse(date);
				dateReturn = formater.format(d);
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		return dateReturn;
	}

	/**
	 * use to get String from date use format
	 */
	public static String getStringFromDate(Date date, String formatOut)
	{
		String dateReturn = "";
		if(date!=null)
		{
			SimpleDateFormat formater = new SimpleDateFormat(formatOut);
			dateReturn = formater.format(date);
		}
		return dateReturn;
	}

	/**
	 * use to get Date from String use format
	 */
	public static Date getDateFromString(String formatIn, String date)
	{
		// Returns null for a null date or a parse failure.
		Date d = null;
		if(date!=null)
		{
			SimpleDateFormat outputFormat = new SimpleDateFormat(formatIn);
			try
			{
				d = outputFormat.parse(date);
			} catch (ParseException e)
			{
			}
		}
		return d;
	}


	/**
	 * use to get millis from Date, -1 if date is null
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTimeStamByTimeZone(Date d)
	{
		// A null date throws inside the try and leaves the -1 result.
		long milis = -1;
		try
		{
			milis = d.getTime();
		} catch (Exception e)
		{
		}

		return milis;
	}
	
	
	/**
	 * use to get Date from String use format
	 * will return millis
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTimeStam(String dateStr, String formatData)
	{
		// Returns -1 for a null string or a parse failure.
		long milis = -1;
		if(dateStr!=null)
		{
			SimpleDateFormat outputFormat = new SimpleDateFormat(formatData);
			try
			{
				milis =  outputFormat.parse(dateStr).getTime();
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		
		return milis;
	}

	/**
	 * use to convert String to Calendar
	 */
	public static Calendar dateStringToCalendar(String ddMMyyyy,
			String formatIn)
	{
		Calendar c1 = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(formatIn);
		try
		{
			format.parse(ddMMyyyy);
		} catch (ParseException e)
		{
			return null;
		}
		// Returns the calendar filled by the parse, or null above when the string does not match;
		// the instance created for c1 is discarded.
		c1 = format.getCalendar();
		return c1;
	}

	/**
	 * use to get Date By Calendar
	 */
	public static Date getDateByCalendar(Calendar calender)
	{
		Date date = null;
		if (calender != null)
		{
			date = calender.getTime();
		}
		return date;
	}

	public static int getAgeByCalender(Context context, Calendar date1)
	{
		int age = 0;
		if (date1 != null)
		{
			Calendar today = Calendar.getInstance();

			int year1 = date1.get(Calendar.YEAR);
			int year2 = today.get(Calendar.YEAR);

			age = year2 - year1;
			// One less while this year's birthday is still to come.
			if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
					< date1.get(Calendar.MONTH) * 100 + date1.get(Calendar.DAY_OF_MONTH))
				age--;
		}
		return age;
	}

	/**
	 * use to get getCalendarByDate
	 */
	public static Calendar getCalendarByDate(Date date)
	{
		// A null date gives a calendar set to the current time.
		Calendar cal = Calendar.getInstance();
		if (date != null)
			cal.setTime(date);
		return cal;
	}
}
