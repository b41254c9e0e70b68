package com.zenrano.xcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CCalendarUtils
{
	/**
	 * @return the current time in the client's time zone
	 */
	public static Calendar getTimezonedInstance()
	{
		return Calendar.getInstance(TimeZone.getDefault());
	}
	/**
	 * @return the time as yyyy-MM-dd HH:mm:ss in the calendar's time zone
	 */
	public static String calendarToString(Calendar c)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(c.getTimeZone());
		return f.format(c.getTime());
	}
	/**
	 * @return now, as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getTimezonedInstance().getTime());
	}
}
