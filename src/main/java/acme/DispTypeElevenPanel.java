package acme;

/**
 * The dispatching tree of function id 11.
 */
public class DispTypeElevenPanel extends TreeFactory
{
	public DispTypeElevenPanel(TreePanelContract owner)
	{
		super(owner);
	}
}
