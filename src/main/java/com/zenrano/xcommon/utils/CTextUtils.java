package com.zenrano.xcommon.utils;

public class CTextUtils
{
	/**
	 * @return the text with the characters that XML attribute values can't hold as they are
	 * written as entities
	 */
	public static String escapeAttributeString(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
