package acme;

import javax.swing.JPanel;

/**
 * A panel shown in a display context: the subclass builds mainPanel, the view a host shows.
 */
public abstract class AbstractDispPanel
{
	protected final DisplayContext context;
	protected JPanel mainPanel;

	public AbstractDispPanel(DisplayContext c)
	{
		context = c;
	}
	/**
	 * @return the panel this one is shown for
	 */
	public BasePanel getOwner()
	{
		return context;
	}
	public JPanel getView()
	{
		return mainPanel;
	}
}
