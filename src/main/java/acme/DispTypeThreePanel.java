package acme;

/**
 * The dispatching tree of function id 3.
 */
public class DispTypeThreePanel extends TreeFactory
{
	public DispTypeThreePanel(TreePanelContract owner)
	{
		super(owner);
	}
}
