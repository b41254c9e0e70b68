/*
 * Forwards a window's closing request to the close controller, which alone decides what closing
 * does.
 */
package acme;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
	final CloseController controller;
	final MainFrame frame;

	WindowCloseAdapter(MainFrame f, CloseController c)
	{
		frame = f;
		controller = c;
	}
	@Override
	public void windowClosing(WindowEvent we)
	{
		controller.close();
	}
}
