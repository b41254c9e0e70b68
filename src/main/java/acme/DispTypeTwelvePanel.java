package acme;

/**
 * The dispatching tree of function id 12.
 */
public class DispTypeTwelvePanel extends TreeFactory
{
	public DispTypeTwelvePanel(TreePanelContract owner)
	{
		super(owner);
	}
}
