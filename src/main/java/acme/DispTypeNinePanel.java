package acme;

/**
 * The dispatching tree of function id 9.
 */
public class DispTypeNinePanel extends TreeFactory
{
	public DispTypeNinePanel(TreePanelContract owner)
	{
		super(owner);
	}
}
