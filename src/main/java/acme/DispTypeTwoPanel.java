package acme;

/**
 * The dispatching tree of function id 2.
 */
public class DispTypeTwoPanel extends TreeFactory
{
	public DispTypeTwoPanel(TreePanelContract owner)
	{
		super(owner);
	}
}
