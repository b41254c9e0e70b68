package acme;

import java.util.Collections;
import java.util.Vector;

/**
 * The tree panel over a TreeTable.
 */
public class TreeFactory
{
	protected TreeTable treeTable;

	public TreeFactory(TreeTable t)
	{
		treeTable = t;
	}
	/**
	 * @return every node of the tree, the root first
	 */
	public Vector getAllNodes()
	{
		return new Vector(Collections.list(treeTable.getRootNode().preorderEnumeration()));
	}
}
