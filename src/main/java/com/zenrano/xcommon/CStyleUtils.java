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
	/**
	 * @return the base style followed by css whose point sizes are scaled from the 12 point
	 * default to fontSize
	 */
	public static String scaleCss(String baseCss, int fontSize, String css)
	{
		Matcher m = Pattern.compile("(\\d+)pt").matcher(css);
		StringBuffer scaled = new StringBuffer(baseCss);
		while( m.find() )
		{
			m.appendReplacement(scaled, Math.round(Integer.parseInt(m.group(1)) * fontSize / 12f) + "pt");
		}
		return m.appendTail(scaled).toString();
	}
}
