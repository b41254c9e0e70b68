package acme;

import java.awt.Component;

/**
 * The user's session in the client: its controller, and the lock that keeps the main window
 * from taking input.
 */
public class ClientSession
{
	private final Component window;
	private final SessionController controller;

	public ClientSession(Component w, SessionController c)
	{
		window = w;
		controller = c;
	}
	public SessionController getController()
	{
		return controller;
	}
	public void lock()
	{
		window.setEnabled(false);
	}
	public void unlock()
	{
		window.setEnabled(true);
	}
}
