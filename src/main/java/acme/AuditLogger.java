package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.w3c.dom.Node;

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
	/**
	 * @param filter "test_id=N" for the defects of one test, "" for all
	 * @return the defects of the campaign session by test, as hashtable XML (TemplateUtils.parseDefectsXml)
	 */
	public String getDefectsXml(int connector, String filter, String campaignSessionId)
	{
		return (String) call("defect.list", connector, filter, campaignSessionId);
	}
	/**
	 * @return the message attachments of those testcases in the campaign session, as hashtable XML
	 */
	public String getTestcaseMessageAttachmentsXml(Vector testcaseIds, String campaignSessionId)
	{
		return (String) call("session.messageAttachments", testcaseIds.toArray(), campaignSessionId);
	}
	/**
	 * @return the id of the campaign session that holds the asset
	 */
	public String getAssetParentId(String assetId)
	{
		return (String) call("session.assetSession", assetId);
	}
	/**
	 * @return the asset, a child element per field
	 */
	public Node getAssetNode(String assetId, Terms terms, String userId)
	{
		return CXmlDocumentFactory.createXMLDoc((String) call("session.asset", assetId, userId)).getDocumentElement();
	}
	/**
	 * @return the id of the campaign session the defect was filed in
	 */
	public String getBugParentId(String defectId)
	{
		return (String) call("defect.session", defectId);
	}
	public static DefectConnector getDefectConnector(int index)
	{
		return new DefectConnector(index);
	}
}
