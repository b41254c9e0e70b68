package acme;

import java.util.Hashtable;

/**
 * The dispatching tree of function id 7.
 */
public class DispTypeSevenPanel extends TreeFactory
{
	public DispTypeSevenPanel(TreePanelContract owner)
	{
		super(owner);
	}
	/**
	 * @param first a further argument of the dispatching, -1 for none
	 * @param second another, -1 for none
	 */
	public void init(short kind, short first, short second, TreeTableNode rootNode, Hashtable objects,
		Hashtable objectsInfo)
	{
		init(kind, rootNode, objects, objectsInfo);
	}
}
