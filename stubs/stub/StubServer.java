package stub;

import acme.AppContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;

import jakarta.mail.internet.MimeMessage;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.WebServer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * STAND-IN for the product's server, which can't be had: an XML-RPC server on loopback with
 * only the methods the client calls, working on an in-memory copy of stubs/sample-data.xml.
 * A method "area.name" runs the public method name of the handler registered for area.
 * main also starts GreenMail's SMTP server on loopback as the mail server and prints each
 * mail it receives.
 */
public class StubServer
{
	public final Document data;
	final WebServer web;
	final Hashtable handlers = new Hashtable();

	public StubServer(int port, File dataFile) throws Exception
	{
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
		handlers.put("workspace", new WorkspaceHandler(this));
		handlers.put("document", new DocumentHandler(this));
		handlers.put("audit", new AuditHandler(this));
		handlers.put("session", new SessionHandler(this));
		handlers.put("defect", new DefectHandler(this));
		web = new WebServer(port, InetAddress.getLoopbackAddress());
		web.getXmlRpcServer().setHandlerMapping(this::handler);
		web.start();
	}
	public int getPort()
	{
		return web.getPort();
	}
	public String getUrl()
	{
		return "http://127.0.0.1:" + getPort() + "/RPC2";
	}
	public void stop()
	{
		web.shutdown();
	}
	XmlRpcHandler handler(String name) throws XmlRpcNoSuchHandlerException
	{
		int dot = name.indexOf('.');
		Object target = dot > 0 ? handlers.get(name.substring(0, dot)) : null;
		if( target != null )
		{
			for( Method m : target.getClass().getMethods())
			{
				if( m.getName().equals(name.substring(dot + 1)) )
				{
					return request -> {
						Object[] args = new Object[request.getParameterCount()];
						for( int i = 0; i < args.length; ++i)
							args[i] = request.getParameter(i);
						try
						{
							synchronized( data )
							{
								return m.invoke(target, args);
							}
						}
						catch(InvocationTargetException e)
						{
							throw new XmlRpcException(name + ": " + e.getCause(), e.getCause());
						}
						catch(Exception e)
						{
							throw new XmlRpcException(name + ": " + e, e);
						}
					};
				}
			}
		}
		throw new XmlRpcNoSuchHandlerException("no method " + name);
	}
	/**
	 * @return the first node of the data that the XPath expression selects, or null
	 */
	public Node node(String xpath) throws Exception
	{
		return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, data, XPathConstants.NODE);
	}
	public NodeList nodes(String xpath) throws Exception
	{
		return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, data, XPathConstants.NODESET);
	}
	/**
	 * @return the node written as XML, without declaration
	 */
	public static String xml(Node n) throws Exception
	{
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}
	/**
	 * Starts the server on the port of the client's server url and the mail server on the
	 * client's SMTP port, both on loopback; an argument names another data file.
	 */
	public static void main(String[] args) throws Exception
	{
		File dataFile = new File(args.length > 0 ? args[0] : "stubs/sample-data.xml");
		StubServer server = new StubServer(new URL(AppContext.settings.serverUrl).getPort(), dataFile);
		System.out.println("server stand-in on " + server.getUrl() + " with " + dataFile);
		GreenMail mail = new GreenMail(new ServerSetup(AppContext.settings.smtpPort, "127.0.0.1", "smtp"));
		mail.start();
		System.out.println("mail stand-in on 127.0.0.1:" + AppContext.settings.smtpPort);
		HashSet printed = new HashSet();
		while( true )
		{
			for( MimeMessage received : mail.getReceivedMessages() )
			{
				if( printed.add(received.getMessageID()) )
					System.out.println("mail received:\n" + com.icegreen.greenmail.util.GreenMailUtil.getWholeMessage(received));
			}
			Thread.sleep(1000);
		}
	}
}
