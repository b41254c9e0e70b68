package acme;

import com.zenrano.xcommon.utils.CConversionUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fills templates with a testcase's parameters, and reads the defect lists the server sends.
 */
public class TemplateUtils
{
	/**
	 * @return the text with each {i} replaced by the i-th parameter value, counting from 0
	 */
	public static String replaceParameters(String text, Vector values)
	{
		for( int i = 0; i < values.size(); ++i)
		{
			text = text.replace("{" + i + "}", String.valueOf(values.get(i)));
		}
		return text;
	}
	/**
	 * @return test id (Integer) to the Vector of its defects, each a String[] { id, title }
	 */
	public static Hashtable parseDefectsXml(int connector, String xml)
	{
		return CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(xml);
	}
}
