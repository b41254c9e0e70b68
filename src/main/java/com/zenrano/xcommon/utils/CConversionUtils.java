package com.zenrano.xcommon.utils;

import java.util.Vector;

public class CConversionUtils
{
	/**
	 * @return the integers as strings, in their order; none for null
	 */
	public static Vector vectorIntToVectorString(Vector v)
	{
		Vector strings = new Vector();
		for( int i = 0; v != null && i < v.size(); ++i)
		{
			strings.add("" + v.get(i));
		}
		return strings;
	}
	/**
	 * @return the strings parsed as integers, in their order
	 */
	public static Vector vectorStringToVectorInt(Vector v)
	{
		Vector ints = new Vector();
		for( int i = 0; i < v.size(); ++i)
		{
			ints.add(Integer.valueOf((String) v.get(i)));
		}
		return ints;
	}
}
