package acme;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of TreeTableNodes.
 */
public class TreeTable extends JTree
{
	public TreeTable(TreeTableNode root)
	{
		super(new DefaultTreeModel(root));
	}
	public TreeTableNode getRootNode()
	{
		return (TreeTableNode) getModel().getRoot();
	}
	/**
	 * @return the node selected, or the root when none is
	 */
	public TreeTableNode getTreeTableNode()
	{
		TreePath path = getSelectionPath();
		return path != null ? (TreeTableNode) path.getLastPathComponent() : getRootNode();
	}
}
