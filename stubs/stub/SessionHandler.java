package stub;

import java.util.Base64;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STAND-IN part of the server stand-in: the launchers' campaign sessions, their tests and
 * testcases, assets, attachments (their bytes in base64), testcase message attachments and
 * executions.
 */
public class SessionHandler
{
	static final String SESSION = "/data/campaignSession";
	/** Where the attachments of each node type are. */
	static final Hashtable ATTACHMENTS = new Hashtable();

	static
	{
		ATTACHMENTS.put(9, SESSION + "/attachment");
		ATTACHMENTS.put(6, SESSION + "/test/attachment");
		ATTACHMENTS.put(7, SESSION + "/test/testcase/attachment");
		ATTACHMENTS.put(50, SESSION + "/messageAttachment");
	}

	final StubServer server;

	SessionHandler(StubServer s)
	{
		server = s;
	}
	/**
	 * @return the session with its tests, testcases, assets and attachments, without their bytes
	 */
	public String get(int id) throws Exception
	{
		Element session = (Element) server.node(SESSION + "[@id=" + id + "]").cloneNode(true);
		NodeList attachments = session.getElementsByTagName("attachment");
		for( int i = 0; i < attachments.getLength(); ++i)
			attachments.item(i).setTextContent("");
		return StubServer.xml(session);
	}
	/**
	 * @return the attachment's name and content
	 */
	public Map attachment(int type, int id) throws Exception
	{
		Element attachment = (Element) server.node(ATTACHMENTS.get(type) + "[@id=" + id + "]");
		Hashtable result = new Hashtable();
		result.put("name", attachment.getAttribute("name"));
		result.put("content", Base64.getMimeDecoder().decode(attachment.getTextContent().trim()));
		return result;
	}
	public String assetSession(String id) throws Exception
	{
		return ((Element) server.node(SESSION + "/asset[@id=" + id + "]").getParentNode()).getAttribute("id");
	}
	public String asset(String id, String userId) throws Exception
	{
		return StubServer.xml(server.node(SESSION + "/asset[@id=" + id + "]"));
	}
	public String messageAttachments(Object[] testcaseIds, String sessionId) throws Exception
	{
		Hashtable entries = new Hashtable();
		for( Object testcaseId : testcaseIds )
			entries.put(testcaseId, server.nodes(SESSION + "[@id=" + sessionId + "]/messageAttachment[@testcase=" + testcaseId + "]"));
		return hashtable(entries, "name");
	}
	/**
	 * Stores the file as a message attachment of the testcase in the session.
	 * @return its id
	 */
	public int uploadMessageAttachment(int sessionId, int testcaseId, int instanceId, String name, byte[] content) throws Exception
	{
		int id = nextId(server, "//attachment | //messageAttachment");
		Element attachment = server.data.createElement("messageAttachment");
		attachment.setAttribute("id", "" + id);
		attachment.setAttribute("testcase", "" + testcaseId);
		attachment.setAttribute("instance", "" + instanceId);
		attachment.setAttribute("name", name);
		attachment.setTextContent(Base64.getEncoder().encodeToString(content));
		server.node(SESSION + "[@id=" + sessionId + "]").appendChild(attachment);
		return id;
	}
	/**
	 * Records an execution of the testcase, with its steps, and sets the results of the testcase
	 * and its test.
	 */
	public boolean record(int sessionId, int instanceId, int testId, int testcaseId, int result, String time,
		Object[] steps, int testResult, boolean automatic, String message, String log) throws Exception
	{
		Element test = (Element) server.node(SESSION + "[@id=" + sessionId + "]/test[@id=" + testId + "]");
		Element testcase = (Element) server.node(SESSION + "[@id=" + sessionId + "]/test/testcase[@id=" + testcaseId + "]");
		Element execution = server.data.createElement("execution");
		execution.setAttribute("instance", "" + instanceId);
		execution.setAttribute("result", "" + result);
		execution.setAttribute("time", time);
		execution.setAttribute("automatic", "" + automatic);
		execution.setAttribute("message", message);
		execution.setAttribute("log", log);
		for( Object s : steps )
		{
			Element step = server.data.createElement("step");
			for( Object field : ((Map) s).entrySet() )
				step.setAttribute("" + ((Map.Entry) field).getKey(), "" + ((Map.Entry) field).getValue());
			execution.appendChild(step);
		}
		testcase.appendChild(execution);
		testcase.setAttribute("result", "" + result);
		test.setAttribute("result", "" + testResult);
		return true;
	}
	/**
	 * @return one more than the greatest id of the elements the XPath expression selects
	 */
	static int nextId(StubServer server, String xpath) throws Exception
	{
		int id = 1;
		NodeList all = server.nodes(xpath);
		for( int i = 0; i < all.getLength(); ++i)
			id = Math.max(id, Integer.parseInt(((Element) all.item(i)).getAttribute("id")) + 1);
		return id;
	}
	/**
	 * @param entries each key to the NodeList of its items
	 * @param nameOf the attribute, or else the child element, that holds an item's name
	 * @return the client's hashtable XML, an entry per key with an item (id, name) per element
	 */
	static String hashtable(Hashtable entries, String nameOf) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement("hashtable"));
		for( Object key : entries.keySet() )
		{
			Element entry = (Element) root.appendChild(doc.createElement("entry"));
			entry.setAttribute("key", "" + key);
			NodeList items = (NodeList) entries.get(key);
			for( int i = 0; i < items.getLength(); ++i)
			{
				Element from = (Element) items.item(i);
				Element item = (Element) entry.appendChild(doc.createElement("item"));
				item.setAttribute("id", from.getAttribute("id"));
				item.setAttribute("name", from.hasAttribute(nameOf) ? from.getAttribute(nameOf)
					: from.getElementsByTagName(nameOf).item(0).getTextContent());
			}
		}
		return StubServer.xml(root);
	}
}
