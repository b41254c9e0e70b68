package acme;

import java.util.Hashtable;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * A panel hosting a tree panel: keeps what it is built from; panel is the tree panel and view
 * the view a host shows.
 */
public class BaseTreePanel
{
	protected final BasePanel basePanel;
	protected final short functionId;
	protected final String type;
	protected final TreeTableNode rootNode;
	protected final Hashtable objects;
	protected final Hashtable objectsInfo;
	protected final Node selection;
	protected TreeFactory panel;
	protected JPanel view;

	public BaseTreePanel(BasePanel basePanel, short functionId, String type, TreeTableNode rootNode,
		Hashtable objects, Hashtable objectsInfo, Node selection)
	{
		this.basePanel = basePanel;
		this.functionId = functionId;
		this.type = type;
		this.rootNode = rootNode;
		this.objects = objects;
		this.objectsInfo = objectsInfo;
		this.selection = selection;
	}
	public BasePanel getOwner()
	{
		return basePanel;
	}
	public TreeFactory getTreeFactory()
	{
		return panel;
	}
	public JPanel getView()
	{
		return view;
	}
}
