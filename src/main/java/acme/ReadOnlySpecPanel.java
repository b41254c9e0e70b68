/*
 * Shows a read-only, checkable tree holding only the objects named in a spec node. The constructor
 * fills the tree from the given node maps, then looks up each object child of specNode by its
 * numeric id and makes the found nodes the tree's roots; ids with no matching node are skipped.
 * The selected count is fixed at construction, and the show-only-selected flag is just kept for
 * callers through the SpecPanelView methods.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadOnlySpecPanel extends AbstractDispPanel implements SpecPanelView
{
	protected DispTypeFivePanel tree;
	private boolean showingOnlySelected = false;
	private int selectedCount = 0;

	public ReadOnlySpecPanel(DisplayContext c, String rootName, TreeTableNode rootNode, 
		Hashtable nodeMap, Hashtable specNodeMap,
		Node specNode)
	{
		super(c);
		CTraceUtils.trace( 
			(short) 4, AppContext.traceLevel, true, 
			"[disp spec ro  ]  ", "disp panel list constructed");
		tree = new DispTypeFivePanel(this);
		tree.setSelectable(true);
		tree.init( (short) 5, rootNode, nodeMap, specNodeMap);
		Vector selectedNodes = new Vector();
		NodeList oidNodes = CXmlDocumentFactory.getNodeObjListFromXPath( specNode, "object");
		for( int i = 0; i < oidNodes.getLength(); ++i)
		{
			// Each id must parse as an int; the key uses type 5, the same type code passed to
			// init, so lookups use the keys that type produces.
			String specId = oidNodes.item(i).getAttributes().getNamedItem(
				"id").getNodeValue();
			String key = NodeData.keyOf((short) 5,
				Integer.parseInt( specId ) );
			TreeTableNode node = (TreeTableNode) tree.getNodeMap().get(key);
			if( node != null )
			{
				selectedNodes.add(node);
			}
		}
		// Counts only nodes that were found, so a spec with three objects of which one has no tree
		// node reports 2.
		selectedCount = selectedNodes.size();
		tree.setRootNodes( selectedNodes, (short) 2);
		if( AppContext.autoSelect )
		{
			tree.getRoot().getCheckBox().setSelected(true);
			DialogHelper.bindCheckBox(this, 
				tree.getRoot().getCheckBox());
		}
		// The comparison is strict: with a limit of 10, nine roots are expanded and ten stay
		// collapsed.
		if( selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded() )
		{
			tree.expandAll();
		}
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(AppContext.panelBorder);
		mainPanel.add(tree.getView(), BorderLayout.CENTER);

	}
	@Override
	public boolean getShowingOnlySelectedNodes()
	{
		return showingOnlySelected;
	}
	@Override
	public TreeFactory getTreeFactory()
	{
		return tree;
	}
	/**
	 * @param selectedColumns ignored
	 */
	@Override
	public void setSelectedColumns(Vector selectedColumns)
	{
	}
	@Override
	public int getSelectedCount()
	{
		return selectedCount;
	}
	/** 
	 * Sets the <b>showingOnlySelected field</b> of this object.
	 */
	@Override
	public void setShowingOnlySelectedNodes(boolean showingOnlySelected)
	{
		CTraceUtils.trace( 
			(short) 3, AppContext.traceLevel, true, 
			"[disp spec ro  ]  ", "setting showing only selected " + 
			"nodes to " + showingOnlySelected + "...");
		// The setter only stores the flag; getShowingOnlySelectedNodes returns it.
		this.showingOnlySelected = showingOnlySelected;
	}
}
