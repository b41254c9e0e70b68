package acme;

/**
 * The panel a display panel belongs to: the context it is shown in.
 */
public class DisplayContext extends BasePanel
{
	public DisplayContext(TreeTableNode node)
	{
		super(node);
	}
}
