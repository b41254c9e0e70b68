package acme;

/**
 * The dispatching tree of function id 8.
 */
public class DispTypeEightPanel extends TreeFactory
{
	public DispTypeEightPanel(TreePanelContract owner)
	{
		super(owner);
	}
}
