package acme;

import javax.swing.JPanel;

/**
 * A list shown for a panel: the subclass builds panel, the view a host shows.
 */
public class BaseListPanel
{
	protected final BasePanel owner;
	protected JPanel panel;

	public BaseListPanel(BasePanel owner)
	{
		this.owner = owner;
	}
	public JPanel getView()
	{
		return panel;
	}
}
