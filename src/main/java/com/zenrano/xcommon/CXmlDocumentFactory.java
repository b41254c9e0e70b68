package com.zenrano.xcommon;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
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
	 * @return the first node that the XPath expression selects from context, or null
	 */
	public static Node getNodeFromXPath(Node context, String xpath)
	{
		NodeList nodes = getNodeObjListFromXPath(context, xpath);
		return nodes.getLength() > 0 ? nodes.item(0) : null;
	}
	/**
	 * @return the nodes that the XPath expression selects from context, in document order; the
	 * list is a copy, so removing its nodes from the document leaves it as it is
	 */
	public static NodeList getNodeObjListFromXPath(Node context, String xpath)
	{
		final ArrayList list = new ArrayList();
		try
		{
			NodeList found = (NodeList) XPathFactory.newInstance().newXPath().evaluate(
				xpath, context, XPathConstants.NODESET);
			for( int i = 0; i < found.getLength(); ++i)
				list.add(found.item(i));
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("bad XPath " + xpath, e);
		}
		return new NodeList() {
			public Node item(int index)
			{
				return index < list.size() ? (Node) list.get(index) : null;
			}
			public int getLength()
			{
				return list.size();
			}
		};
	}
}
