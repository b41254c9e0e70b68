package acme;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xmlrpc.XmlRpcException;

/**
 * The client's one gateway to its server: every server call goes through the RpcClientHost
 * that it holds.
 */
public class AuditLogger
{
	private static AuditLogger instance;

	final RpcClientHost host;

	AuditLogger(URL url)
	{
		host = new RpcClientHost(url);
	}
	public static synchronized AuditLogger getInstance()
	{
		if( instance == null )
		{
			connect(AppContext.settings.serverUrl);
		}
		return instance;
	}
	/**
	 * Points the gateway at the server of that url.
	 */
	public static synchronized AuditLogger connect(String url)
	{
		try
		{
			instance = new AuditLogger(new URL(url));
		}
		catch(MalformedURLException e)
		{
			throw new IllegalArgumentException("bad server url " + url, e);
		}
		return instance;
	}
	public RpcClientHost getHost()
	{
		return host;
	}
	/**
	 * Runs a server method; a failed call throws IllegalStateException.
	 */
	public Object call(String method, Object... params)
	{
		try
		{
			return host.execute(method, params);
		}
		catch(XmlRpcException e)
		{
			throw new IllegalStateException(method + ": " + e.getMessage(), e);
		}
	}
}
