package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The client's main window: the server url at the top, and one tab for each panel of the
 * workspace that the server serves.
 */
public class MainFrame extends JFrame
{
	final CopyableUrlField urlField;
	final JTabbedPane tabs = new JTabbedPane();

	MainFrame(String url, Node workspace)
	{
		super(AppContext.dictionary.getTerm("window_title.Main"));
		urlField = new CopyableUrlField(url);
		getContentPane().add(urlField.getComponent(), BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		NodeList panels = workspace.getChildNodes();
		for( int i = 0; i < panels.getLength(); ++i)
		{
			if( panels.item(i).getNodeType() == Node.ELEMENT_NODE )
			{
				addTab(panels.item(i));
			}
		}
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseAdapter(this, new CloseController(this)));
		setPreferredSize(new Dimension(1000, 700));
		pack();
	}
	/**
	 * Adds the tab of one workspace panel; kinds the client does not show are skipped.
	 */
	void addTab(Node panel)
	{
		if( panel.getNodeName().equals("list") )
		{
			XmlListPanel list = new XmlListPanel(new BasePanel(null), null,
				CXmlDocumentFactory.getNodeFromXPath(panel, "Presentation"),
				CXmlDocumentFactory.getNodeFromXPath(panel, "items"));
			tabs.addTab(((Element) panel).getAttribute("name"), list.getView());
			return;
		}
		if( panel.getNodeName().equals("customGraph") )
		{
			String name = ((Element) panel).getAttribute("name");
			tabs.addTab(name, new OidListPanel(new DisplayContext(null), panel, name, true).getView());
			return;
		}
		CTraceUtils.trace( 
			(short) 3, AppContext.traceLevel, true, 
			"[main          ]  ", "no tab for " + panel.getNodeName());
	}
	public static void main(String[] args)
	{
		String url = AppContext.settings.serverUrl;
		String xml = (String) AuditLogger.connect(url).call("workspace.get");
		final Node workspace = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
		SwingUtilities.invokeLater(() -> new MainFrame(url, workspace).setVisible(true));
	}
}
