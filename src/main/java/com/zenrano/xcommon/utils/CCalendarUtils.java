package com.zenrano.xcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CCalendarUtils
{
	/**
	 * @return a calendar set to now, in the local time zone
	 */
	public static Calendar getTimezonedInstance()
	{
		return Calendar.getInstance(TimeZone.getDefault());
	}
	/**
	 * @return now, as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getTimezonedInstance().getTime());
	}
}
