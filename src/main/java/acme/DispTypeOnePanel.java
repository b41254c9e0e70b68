package acme;

/**
 * The dispatching tree of function id 1.
 */
public class DispTypeOnePanel extends TreeFactory
{
	public DispTypeOnePanel(TreePanelContract owner)
	{
		super(owner);
	}
}
