package com.zenrano.xcommon;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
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
	/**
	 * @return the nodes that the XPath expression selects from node
	 */
	public static NodeList getNodeObjListFromXPath(Node node, String xpath)
	{
		try
		{
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
		}
		catch(XPathExpressionException e)
		{
			throw new IllegalArgumentException("bad XPath: " + xpath, e);
		}
	}
}
