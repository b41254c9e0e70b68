package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.URL;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Holds the server url and the XML-RPC client whose transports are built by
 * RpcTransportFactory, so each call goes to the url held at the time of the call.
 */
public class RpcClientHost
{
	URL url;
	final XmlRpcClient client;

	public RpcClientHost(URL u)
	{
		url = u;
		client = new XmlRpcClient();
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(u);
		client.setConfig(config);
		client.setTransportFactory(new RpcTransportFactory(this, client));
	}
	public void setUrl(URL u)
	{
		url = u;
	}
	public URL getUrl()
	{
		return url;
	}
	public Object execute(String method, Object[] params) throws XmlRpcException
	{
		CTraceUtils.trace( 
			(short) 4, AppContext.traceLevel, true, 
			"[rpc           ]  ", method + " -> " + url);
		return client.execute(method, params);
	}
}
