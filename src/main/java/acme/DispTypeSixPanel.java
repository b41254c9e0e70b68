package acme;

/**
 * The dispatching tree of function id 6.
 */
public class DispTypeSixPanel extends TreeFactory
{
	public DispTypeSixPanel(TreePanelContract owner)
	{
		super(owner);
	}
}
