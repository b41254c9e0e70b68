/*
 * Checks that AuditLogger reads its host's URL on each call: the first call is answered by one
 * stub server, the next, after the URL is switched and that server stopped, by the other, and a
 * call fails with IllegalStateException once both are gone.
 */
package acme;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import stub.StubServer;

public class ServerConnectionTest
{
	StubServer first;
	StubServer second;

	/**
	 * The test nulls each field once it stops that server, so this hook stops only the ones still
	 * running.
	 */
	@After
	public void stop()
	{
		if( first != null ) first.stop();
		if( second != null ) second.stop();
	}
	@Test
	public void eachCallGoesToTheUrlTheHostHoldsThen() throws Exception
	{
		first = new StubServer(0, new File("stubs/sample-data.xml"));
		second = new StubServer(0, new File("stubs/sample-data.xml"));
		AuditLogger gateway = AuditLogger.connect(first.getUrl());
		assertTrue(((String) gateway.call("workspace.get")).contains("Sample workspace"));

		gateway.getHost().setUrl(new URL(second.getUrl()));
		first.stop();
		first = null;
		assertTrue(((String) gateway.call("workspace.get")).contains("Sample workspace"));

		second.stop();
		second = null;
		try
		{
			gateway.call("workspace.get");
			fail("no server left to answer");
		}
		catch(IllegalStateException expected)
		{
		}
	}
}
