package stub;

import org.w3c.dom.Element;

/**
 * STAND-IN part of the server stand-in: the users' rights, the audit log and the state of the
 * workspace and its objects.
 */
public class AuditHandler
{
	final StubServer server;

	AuditHandler(StubServer s)
	{
		server = s;
	}
	/**
	 * @return the index of the first id for which a grant gives the user that function, or -1
	 */
	public int indexOf(int user, Object[] ids, String function) throws Exception
	{
		for( int i = 0; i < ids.length; ++i)
		{
			if( server.node("/data/rights/grant[@user='" + user + "' and @function='" + function
				+ "' and contains(concat(' ', @ids, ' '), ' " + ids[i] + " ')]") != null )
			{
				return i;
			}
		}
		return -1;
	}
	public boolean logEvent(String type, String id, String date, String user, String event, String details) throws Exception
	{
		Element e = server.data.createElement("event");
		e.setAttribute("type", type);
		e.setAttribute("id", id);
		e.setAttribute("date", date);
		e.setAttribute("user", user);
		e.setAttribute("event", event);
		e.setAttribute("details", details);
		server.node("/data/log").appendChild(e);
		System.out.println("audit log: " + StubServer.xml(e));
		return true;
	}
	public boolean checkState(int state) throws Exception
	{
		return ((Element) server.node("/data/workspace")).getAttribute("state").equals("" + state);
	}
	/**
	 * Puts the object of that type and id in the state.
	 */
	public boolean applyState(int state, int type, int id) throws Exception
	{
		DocumentHandler.element(server, type, id).setAttribute("state", "" + state);
		return true;
	}
}
