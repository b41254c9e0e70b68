/*
 * Builds the client's main window from workspace XML that main fetches over RPC: the url field on
 * top, a tab for each element child of the workspace root, and a close handler. addTab picks the
 * view by element name. For dispatch and specTree it first builds the tree through readTree and
 * readObject, which fill two tables keyed by unique id. The documents tab sets the global client
 * session and pairs its tree and its attachment view, each with a Delete button that opens a
 * dialog.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultTreeModel;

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
			// Only element children become tabs, so whitespace text and comments between panels
			// are skipped.
			if( panels.item(i).getNodeType() == Node.ELEMENT_NODE )
			{
				addTab(panels.item(i));
			}
		}
		// Closing does nothing by itself; the window listener and the close controller decide what
		// happens.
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
		Element e = (Element) panel;
		if( panel.getNodeName().equals("dispatch") )
		{
			Hashtable objects = new Hashtable();
			Hashtable objectsInfo = new Hashtable();
			TreeTableNode root = readTree(panel, objects, objectsInfo);
			// The first and second selection elements go to the dispatch panel; NodeList.item
			// returns null when fewer exist.
			NodeList selections = CXmlDocumentFactory.getNodeObjListFromXPath(panel, "selection");
			DispatchPanel dispatch = new DispatchPanel(new BasePanel(root),
				Short.parseShort(e.getAttribute("functionId")), e.getAttribute("type"), root,
				objects, objectsInfo, selections.item(0), selections.item(1),
				Boolean.parseBoolean(e.getAttribute("expand")));
			tabs.addTab(e.getAttribute("name"), dispatch.getView());
			return;
		}
		if( panel.getNodeName().equals("specTree") )
		{
			Hashtable objects = new Hashtable();
			Hashtable objectsInfo = new Hashtable();
			TreeTableNode root = readTree(panel, objects, objectsInfo);
			ReadOnlySpecPanel spec = new ReadOnlySpecPanel(new DisplayContext(root),
				e.getAttribute("name"), root, objects, objectsInfo,
				CXmlDocumentFactory.getNodeObjListFromXPath(panel, "spec").item(0));
			tabs.addTab(e.getAttribute("name"), spec.getView());
			return;
		}
		if( panel.getNodeName().equals("list") )
		{
			XmlListPanel list = new XmlListPanel(new BasePanel(null), null,
				CXmlDocumentFactory.getNodeFromXPath(panel, "Presentation"),
				CXmlDocumentFactory.getNodeFromXPath(panel, "items"));
			tabs.addTab(e.getAttribute("name"), list.getView());
			return;
		}
		if( panel.getNodeName().equals("customGraph") )
		{
			String name = e.getAttribute("name");
			tabs.addTab(name, new OidListPanel(new DisplayContext(null), panel, name, true).getView());
			return;
		}
		if( panel.getNodeName().equals("documents") )
		{
			// getNamedItem returns null when the attribute is absent, so this branch needs a name
			// attribute, whereas getAttribute elsewhere yields an empty string.
			addDocumentsTab(panel.getAttributes().getNamedItem("name").getNodeValue());
			return;
		}
		// An unknown kind is only traced at level 3, and the window still opens with the other
		// tabs.
		CTraceUtils.trace( 
			(short) 3, AppContext.traceLevel, true, 
			"[main          ]  ", "no tab for " + panel.getNodeName());
	}
	/**
	 * Reads the tree element of a workspace panel, an object element with object children
	 * (type, id, name): fills the NodeData of each object by unique id and the unique ids of the
	 * children of each by unique id.
	 * @return the root node
	 */
	static TreeTableNode readTree(Node panel, Hashtable objects, Hashtable objectsInfo)
	{
		return new TreeTableNode(readObject(
			(Element) CXmlDocumentFactory.getNodeObjListFromXPath(panel, "tree").item(0), objects, objectsInfo));
	}
	/**
	 * Recurses depth first over direct object children. Each child's NodeData is put in objects,
	 * and its unique id is listed under its parent in objectsInfo. The top object, the tree root,
	 * gets a child list but is not put in objects. For a root of type 5 and id 1 with one child of
	 * type 6 and id 12, objects holds test:12, and objectsInfo maps specification:1 to [test:12]
	 * and test:12 to an empty list.
	 */
	static NodeData readObject(Element object, Hashtable objects, Hashtable objectsInfo)
	{
		NodeData data = new NodeData(Short.parseShort(object.getAttribute("type")),
			Integer.parseInt(object.getAttribute("id")), object.getAttribute("name"));
		Vector children = new Vector();
		NodeList childNodes = CXmlDocumentFactory.getNodeObjListFromXPath(object, "object");
		for( int i = 0; i < childNodes.getLength(); ++i)
		{
			NodeData child = readObject((Element) childNodes.item(i), objects, objectsInfo);
			// A unique id met twice keeps the later NodeData and child list, since Hashtable.put
			// replaces.
			objects.put(child.getUniqueId(), child);
			children.add(child.getUniqueId());
		}
		objectsInfo.put(data.getUniqueId(), children);
		return data;
	}
	/**
	 * The session's documents tree and the attachments of the document selected in it, each
	 * with a Delete action that asks for confirmation.
	 */
	void addDocumentsTab(String name)
	{
		// Replaces the shared session; the Delete actions below read AppContext.session when
		// clicked, not when built.
		AppContext.session = new ClientSession(tabs, new SessionController(name));
		final TreeTable tree = AppContext.session.getController().getTreeTable();
		final DocumentView view = new DocumentView(tree);
		JPanel tab = new JPanel(new GridLayout(1, 2));
		tab.add(withDelete(tree, () -> {
			// The node count is taken before the dialog and compared after it returns; the tree
			// model is reloaded only when the count changed.
			int nodes = AppContext.session.getController().getTreeFactory().getAllNodes().size();
			showDeleteDialog(new DeleteAttachmentPanel(tree));
			if( AppContext.session.getController().getTreeFactory().getAllNodes().size() != nodes )
				((DefaultTreeModel) tree.getModel()).reload();
		}));
		tab.add(withDelete(view.getComponent(), () -> showDeleteDialog(new DeleteAttachmentPanel(view))));
		tabs.addTab(name, tab);
	}
	JPanel withDelete(JComponent content, Runnable delete)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(content), BorderLayout.CENTER);
		JButton button = new JButton(AppContext.dictionary.getTerm("button.Delete"));
		button.addActionListener(e -> delete.run());
		panel.add(button, BorderLayout.SOUTH);
		return panel;
	}
	void showDeleteDialog(BasePanel panel)
	{
		DialogHelper.showDialog(new EditDialog(), panel, AppContext.dictionary.getTerm("window_title.Delete"),
			true, false, this, null);
	}
	public static void main(String[] args)
	{
		String url = AppContext.settings.serverUrl;
		// The call blocks the main thread, and its result must be the workspace XML as a String.
		String xml = (String) AuditLogger.connect(url).call("workspace.get");
		final Node workspace = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
		// The frame is built on the event dispatch thread, once the workspace has arrived.
		SwingUtilities.invokeLater(() -> new MainFrame(url, workspace).setVisible(true));
	}
}
