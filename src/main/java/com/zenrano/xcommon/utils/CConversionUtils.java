package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CConversionUtils
{
	/**
	 * Reads the server's hashtable XML, <hashtable><entry key="12"><item id="3" name="a.txt"/></entry></hashtable>.
	 * @return for each entry, its Integer key to the Vector of its items, each a String[] { id, name }
	 */
	public static Hashtable xmlHashtableToIntegerCIdAndNameHashtable(String xml)
	{
		Hashtable table = new Hashtable();
		NodeList entries = CXmlDocumentFactory.createXMLDoc(xml).getElementsByTagName("entry");
		for( int i = 0; i < entries.getLength(); ++i)
		{
			Element entry = (Element) entries.item(i);
			NodeList items = entry.getElementsByTagName("item");
			Vector idsAndNames = new Vector();
			for( int j = 0; j < items.getLength(); ++j)
			{
				Element item = (Element) items.item(j);
				idsAndNames.add(new String[] { item.getAttribute("id"), item.getAttribute("name") });
			}
			table.put(Integer.valueOf(entry.getAttribute("key")), idsAndNames);
		}
		return table;
	}
}
