package com.zenrano.xcommon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CStyleUtils
{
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
