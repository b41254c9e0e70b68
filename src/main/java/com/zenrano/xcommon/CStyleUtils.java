package com.zenrano.xcommon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CStyleUtils
{
	static final Pattern SIZE_ATTRIBUTE = Pattern.compile("(\\w*[sS]ize=\")(\\d+)\"");

	/**
	 * @return the XML with the value of each attribute whose name ends in "Size" or "size"
	 * multiplied by scale
	 */
	public static String scaleFormSizes(double scale, String xml)
	{
		Matcher m = SIZE_ATTRIBUTE.matcher(xml);
		StringBuffer sb = new StringBuffer();
		while( m.find() )
		{
			m.appendReplacement(sb, m.group(1) + (int) Math.round(Integer.parseInt(m.group(2)) * scale) + "\"");
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
