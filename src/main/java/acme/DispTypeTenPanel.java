package acme;

/**
 * The dispatching tree of function id 10.
 */
public class DispTypeTenPanel extends TreeFactory
{
	public DispTypeTenPanel(TreePanelContract owner)
	{
		super(owner);
	}
}
