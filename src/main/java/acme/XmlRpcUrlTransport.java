package acme;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;

/**
 * Sends each request to the url it was given, whatever the client's config holds.
 */
class XmlRpcUrlTransport extends XmlRpcSunHttpTransport
{
	final URL url;

	XmlRpcUrlTransport(RpcTransportFactory factory, URL u)
	{
		super(factory.getClient());
		url = u;
	}
	@Override
	protected URLConnection newURLConnection(URL ignored) throws IOException
	{
		return url.openConnection();
	}
}
