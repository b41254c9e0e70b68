package acme;

/**
 * The dispatching tree of function id 4.
 */
public class DispTypeFourPanel extends TreeFactory
{
	public DispTypeFourPanel(TreePanelContract owner)
	{
		super(owner);
	}
}
