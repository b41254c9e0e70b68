/*
 * Holds a percentage parsed from text as a double; Number's conversions truncate it, and instances
 * compare by it.
 */
package com.zenrano.xcommon.type;

/**
 * A percentage, shown with its sign; "42.5" and "42.5%" give the same.
 */
public class CPercentageNumber extends Number implements Comparable
{
	final double value;

	public CPercentageNumber(String text)
	{
		// Every percent sign is removed first; text that is still not a number throws
		// NumberFormatException.
		value = Double.parseDouble(text.replace("%", "").trim());
	}
	public double doubleValue()
	{
		return value;
	}
	public float floatValue()
	{
		return (float) value;
	}
	public long longValue()
	{
		return (long) value;
	}
	public int intValue()
	{
		return (int) value;
	}
	public int compareTo(Object o)
	{
		return Double.compare(value, ((CPercentageNumber) o).value);
	}
	@Override
	public String toString()
	{
		// 42.0 prints "42 %"; 42.5 prints "42.5 %".
		return (value == Math.rint(value) ? "" + (long) value : "" + value) + " %";
	}
}
