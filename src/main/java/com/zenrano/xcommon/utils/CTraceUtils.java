package com.zenrano.xcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CTraceUtils
{
	/**
	 * Prints the tagged line when level is within the configured trace level.
	 * @param stamped prefixes the line with the current time
	 */
	public static void trace(short level, short configuredLevel, boolean stamped, String tag, String message)
	{
		if( level > configuredLevel )
		{
			return;
		}
		String prefix = stamped ? new SimpleDateFormat("HH:mm:ss.SSS ").format(new Date()) : "";
		System.out.println(prefix + tag + message);
	}
}
