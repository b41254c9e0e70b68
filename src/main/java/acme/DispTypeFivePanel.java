package acme;

/**
 * The dispatching tree of function id 5.
 */
public class DispTypeFivePanel extends TreeFactory
{
	public DispTypeFivePanel(TreePanelContract owner)
	{
		super(owner);
	}
}
