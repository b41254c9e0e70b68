package acme;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree panel that the dispatching panels and the spec tree share: a TreeTable built from a
 * root node and the objects, every node indexed by the unique id of its NodeData.
 */
public class TreeFactory
{
	protected final TreePanelContract owner;
	protected TreeTable treeTable;
	protected TreeTableNode root;
	protected final Hashtable nodes = new Hashtable();
	protected boolean selectable;
	protected boolean built;
	protected JScrollPane view;

	public TreeFactory(TreePanelContract owner)
	{
		this.owner = owner;
	}
	/**
	 * Hangs the objects under the root node and shows the tree.
	 * @param kind the dispatching kind, the same tree for all
	 * @param objects the NodeData of each object, by unique id
	 * @param objectsInfo the unique ids of the children of each node (a Vector), by unique id
	 */
	public void init(short kind, TreeTableNode rootNode, Hashtable objects, Hashtable objectsInfo)
	{
		root = rootNode;
		addChildren(rootNode, objects, objectsInfo);
		treeTable = new TreeTable(rootNode);
		// selecting a node does not expand the tree: expand() does
		treeTable.setExpandsSelectedPaths(false);
		treeTable.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean focus)
			{
				Component label = super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
				if( !selectable )
					return label;
				JPanel cell = new JPanel(new BorderLayout());
				cell.setOpaque(false);
				cell.add(((TreeTableNode) value).getCheckBox(), BorderLayout.WEST);
				cell.add(label, BorderLayout.CENTER);
				return cell;
			}
		});
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				TreePath path = treeTable.getPathForLocation(e.getX(), e.getY());
				if( selectable && path != null )
				{
					JCheckBox box = ((TreeTableNode) path.getLastPathComponent()).getCheckBox();
					box.setSelected(!box.isSelected());
					treeTable.repaint();
				}
			}
		});
		view = new JScrollPane(treeTable);
		index();
	}
	private void addChildren(TreeTableNode parent, Hashtable objects, Hashtable objectsInfo)
	{
		Vector children = (Vector) objectsInfo.get(((NodeData) parent.getUserObject()).getUniqueId());
		for( int i = 0; children != null && i < children.size(); ++i)
		{
			TreeTableNode child = new TreeTableNode(objects.get(children.get(i)));
			parent.add(child);
			addChildren(child, objects, objectsInfo);
		}
	}
	private void index()
	{
		nodes.clear();
		for( Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); )
		{
			TreeTableNode node = (TreeTableNode) e.nextElement();
			nodes.put(((NodeData) node.getUserObject()).getUniqueId(), node);
		}
	}
	/**
	 * @return the nodes of the tree by the unique id of their NodeData
	 */
	public Hashtable getNodeMap()
	{
		return nodes;
	}
	/**
	 * Gives every node a check box, which a click ticks or clears.
	 */
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}
	public void selectNodes(Vector nodesToSelect, short mode)
	{
		selectNodes(nodesToSelect, mode, true);
	}
	/**
	 * Ticks the nodes and adds them to the tree's selection.
	 * @param clear whether the selection is cleared first
	 */
	public void selectNodes(Vector nodesToSelect, short mode, boolean clear)
	{
		if( clear )
			treeTable.clearSelection();
		for( int i = 0; i < nodesToSelect.size(); ++i)
		{
			TreeTableNode node = (TreeTableNode) nodesToSelect.get(i);
			node.setSelected(true);
			treeTable.addSelectionPath(new TreePath(node.getPath()));
		}
	}
	/**
	 * Makes the nodes, with their subtrees, the only children of the root.
	 */
	public void setRootNodes(Vector rootNodes, short mode)
	{
		root.removeAllChildren();
		for( int i = 0; i < rootNodes.size(); ++i)
		{
			root.add((TreeTableNode) rootNodes.get(i));
		}
		((DefaultTreeModel) treeTable.getModel()).reload();
		index();
	}
	public TreeTableNode getRoot()
	{
		return root;
	}
	/**
	 * Shows every ticked node.
	 */
	public void expand()
	{
		for( Enumeration e = nodes.elements(); e.hasMoreElements(); )
		{
			TreeTableNode node = (TreeTableNode) e.nextElement();
			if( node.isSelected() )
				treeTable.makeVisible(new TreePath(node.getPath()));
		}
	}
	public void expandAll()
	{
		for( int i = 0; i < treeTable.getRowCount(); ++i)
		{
			treeTable.expandRow(i);
		}
	}
	/**
	 * Collapses the tree to the root's children.
	 */
	public void collapse()
	{
		for( int i = treeTable.getRowCount() - 1; i > 0; --i)
		{
			treeTable.collapseRow(i);
		}
	}
	/**
	 * @return the node selected, or the root when none is
	 */
	public TreeTableNode getSelectedNode()
	{
		return treeTable.getTreeTableNode();
	}
	/**
	 * @return the node of that data's unique id, or null
	 */
	public TreeTableNode findNode(NodeData data)
	{
		return (TreeTableNode) nodes.get(data.getUniqueId());
	}
	public TreeTable getTreeTable()
	{
		return treeTable;
	}
	public void setBuilt(boolean built)
	{
		this.built = built;
	}
	public JComponent getView()
	{
		return view;
	}
	/**
	 * @return every node of the tree, the root first
	 */
	public Vector getAllNodes()
	{
		return new Vector(Collections.list(treeTable.getRootNode().preorderEnumeration()));
	}
}
