package acme;

import javax.swing.JPanel;

/**
 * A display panel of a context: mainPanel is the view a host shows.
 */
public class AbstractDispPanel
{
	protected DisplayContext context;
	protected JPanel mainPanel;

	public AbstractDispPanel(DisplayContext c)
	{
		context = c;
	}
	public DisplayContext getOwner()
	{
		return context;
	}
	public JPanel getView()
	{
		return mainPanel;
	}
}
