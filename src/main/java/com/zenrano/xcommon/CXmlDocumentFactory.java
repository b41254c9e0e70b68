package com.zenrano.xcommon;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class CXmlDocumentFactory
{
	/**
	 * @return the parsed document; malformed XML throws IllegalArgumentException
	 */
	public static Document createXMLDoc(String xml)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new InputSource(new StringReader(xml)));
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("malformed XML: " + e.getMessage(), e);
		}
	}
}
