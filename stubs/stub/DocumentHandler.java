package stub;

import acme.NodeData;

import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STAND-IN part of the server stand-in: the workspace's documents and the attachments of its
 * elements.
 */
public class DocumentHandler
{
	final StubServer server;

	DocumentHandler(StubServer s)
	{
		server = s;
	}
	/**
	 * @return the element of that type and id in the data, or null
	 */
	static Element element(StubServer server, int type, int id) throws Exception
	{
		return (Element) server.node("/data//" + NodeData.typeName((short) type) + "[@id='" + id + "']");
	}
	/**
	 * @return the id and name of each document not in state 10
	 */
	public Object[] list() throws Exception
	{
		NodeList documents = server.nodes("/data/documents/document[not(@state='10')]");
		Vector listed = new Vector();
		for( int i = 0; i < documents.getLength(); ++i)
		{
			Element d = (Element) documents.item(i);
			Hashtable row = new Hashtable();
			row.put("id", Integer.valueOf(d.getAttribute("id")));
			row.put("name", d.getAttribute("name"));
			listed.add(row);
		}
		return listed.toArray();
	}
	/**
	 * @return the id, type, name and bytes of each attachment of the element; none when there
	 * is no such element
	 */
	public Object[] attachments(int type, int id) throws Exception
	{
		Vector listed = new Vector();
		Element owner = element(server, type, id);
		if( owner == null )
		{
			return listed.toArray();
		}
		NodeList attachments = owner.getElementsByTagName("attachment");
		for( int i = 0; i < attachments.getLength(); ++i)
		{
			Element a = (Element) attachments.item(i);
			Hashtable row = new Hashtable();
			row.put("id", Integer.valueOf(a.getAttribute("id")));
			row.put("type", a.getAttribute("type"));
			row.put("name", a.getAttribute("name"));
			row.put("bytes", Base64.getMimeDecoder().decode(a.getTextContent()));
			listed.add(row);
		}
		return listed.toArray();
	}
	/**
	 * Deletes those attachments of the element.
	 */
	public boolean deleteAttachments(int type, int id, Object[] ids) throws Exception
	{
		NodeList attachments = element(server, type, id).getElementsByTagName("attachment");
		for( int i = attachments.getLength() - 1; i >= 0; --i)
		{
			Element a = (Element) attachments.item(i);
			if( Arrays.asList(ids).contains(Integer.valueOf(a.getAttribute("id"))) )
			{
				a.getParentNode().removeChild(a);
			}
		}
		return true;
	}
}
