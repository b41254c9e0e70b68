package acme;

import java.awt.Component;

/**
 * The user's session in the client: its controller, and the lock that keeps the user on the tab
 * on show, the main window's tabs taking no input.
 */
public class ClientSession
{
	private final Component tabs;
	private final SessionController controller;

	public ClientSession(Component t, SessionController c)
	{
		tabs = t;
		controller = c;
	}
	public SessionController getController()
	{
		return controller;
	}
	public void lock()
	{
		tabs.setEnabled(false);
	}
	public void unlock()
	{
		tabs.setEnabled(true);
	}
}
