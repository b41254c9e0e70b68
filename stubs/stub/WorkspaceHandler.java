package stub;

/**
 * STAND-IN part of the server stand-in: the workspace the client opens.
 */
public class WorkspaceHandler
{
	final StubServer server;

	WorkspaceHandler(StubServer s)
	{
		server = s;
	}
	public String get() throws Exception
	{
		return StubServer.xml(server.node("/data/workspace"));
	}
}
