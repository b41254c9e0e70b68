package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CXmlDocumentFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CTestcaseProcedureUtils
{
	/**
	 * Shows a testcase's procedure as an HTML table, a row per step with its number, action and
	 * check.
	 * @param xml <testcase name="..."><![CDATA[procedure]]></testcase>, where the procedure is
	 *        <procedure><step><action>...</action><check>...</check></step>...</procedure>
	 * @return the table, or "" when the testcase has no procedure
	 */
	public static String testcaseGridProcedureXmlToHtml(String xml)
	{
		String procedure = CXmlDocumentFactory.createXMLDoc(xml).getDocumentElement().getTextContent();
		if( procedure.trim().length() == 0 )
		{
			return "";
		}
		StringBuilder html = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">");
		NodeList steps = CXmlDocumentFactory.createXMLDoc(procedure).getElementsByTagName("step");
		for( int i = 0; i < steps.getLength(); ++i)
		{
			Element step = (Element) steps.item(i);
			html.append("<tr><td>" + (i + 1) + "</td><td>" + htmlText(step, "action") + "</td><td>" + htmlText(step, "check") + "</td></tr>");
		}
		return html.append("</table>").toString();
	}
	static String htmlText(Element step, String tag)
	{
		NodeList list = step.getElementsByTagName(tag);
		String text = list.getLength() > 0 ? list.item(0).getTextContent() : "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
