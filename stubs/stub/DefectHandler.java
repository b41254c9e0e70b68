package stub;

import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STAND-IN part of the server stand-in: the defects, a child element per field, with the
 * session each was filed in, and their links to tests in campaign sessions; it also stands in
 * for the external defect trackers the server connects to.
 */
public class DefectHandler
{
	final StubServer server;

	DefectHandler(StubServer s)
	{
		server = s;
	}
	/**
	 * @param filter "test_id=N" for the defects of that test, "" for all
	 * @return the defects linked to tests in the session, by test, as the client's hashtable XML
	 */
	public String list(int connector, String filter, String sessionId) throws Exception
	{
		Hashtable byTest = new Hashtable();
		NodeList links = server.nodes("/data/defectLink[@session=" + sessionId + "]");
		for( int i = 0; i < links.getLength(); ++i)
		{
			String test = ((Element) links.item(i)).getAttribute("test");
			if( filter.length() == 0 || filter.equals("test_id=" + test) )
				byTest.put(test, server.nodes("/data/defect[@id=/data/defectLink[@session=" + sessionId + "][@test=" + test + "]/@defect]"));
		}
		return SessionHandler.hashtable(byTest, "title");
	}
	/**
	 * Files a defect with those fields in the session and links it to the test there.
	 * @return its id
	 */
	public int create(int testId, int sutId, int sessionId, int instanceId, Map fields) throws Exception
	{
		int id = SessionHandler.nextId(server, "/data/defect");
		Element defect = server.data.createElement("defect");
		defect.setAttribute("id", "" + id);
		defect.setAttribute("session", "" + sessionId);
		defect.setAttribute("sut", "" + sutId);
		defect.setAttribute("instance", "" + instanceId);
		for( String field : new String[] { "title", "description", "status" } )
			defect.appendChild(server.data.createElement(field));
		server.data.getDocumentElement().appendChild(defect);
		update("" + id, fields);
		defect.getElementsByTagName("status").item(0).setTextContent("open");
		link("" + id, testId, sessionId);
		return id;
	}
	/**
	 * Links the existing defect to the test in the session.
	 */
	public boolean link(String defectId, int testId, int sessionId) throws Exception
	{
		if( server.node("/data/defect[@id=" + defectId + "]") == null )
			throw new IllegalArgumentException("no defect " + defectId);
		Element link = server.data.createElement("defectLink");
		link.setAttribute("defect", defectId);
		link.setAttribute("test", "" + testId);
		link.setAttribute("session", "" + sessionId);
		server.data.getDocumentElement().appendChild(link);
		return true;
	}
	/**
	 * Sets the defect's fields to the values given.
	 */
	public boolean update(String defectId, Map fields) throws Exception
	{
		for( Object field : fields.keySet() )
			server.node("/data/defect[@id=" + defectId + "]/" + field).setTextContent((String) fields.get(field));
		return true;
	}
	public String get(String defectId) throws Exception
	{
		return StubServer.xml(server.node("/data/defect[@id=" + defectId + "]"));
	}
	/**
	 * @return the defect as the external tracker of that connector gives it
	 */
	public String xml(int connector, String defectId) throws Exception
	{
		return get(defectId);
	}
	/**
	 * @return the id of the session the defect was filed in
	 */
	public String session(String defectId) throws Exception
	{
		return ((Element) server.node("/data/defect[@id=" + defectId + "]")).getAttribute("session");
	}
}
