package acme;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

/**
 * Opens the client's dialogs and keeps the ones open, the last opened last.
 */
public class DialogHelper
{
	/** The dialogs open now. */
	public static final OpenDialogs dialogs = new OpenDialogs();

	public static class OpenDialogs extends Vector
	{
		public synchronized void closeAll()
		{
			while( !isEmpty() )
			{
				((EditDialog) remove(size() - 1)).dispose();
			}
		}
	}

	/**
	 * Shows the panel's core in the dialog.
	 * @param parent the component the dialog is placed over, or null to center it
	 * @param size its size, or null for the panel's preferred size
	 */
	public static void showDialog(EditDialog dialog, BasePanel panel, String title,
		boolean modal, boolean resizable, Component parent, Dimension size)
	{
		dialog.panel = panel;
		dialog.setTitle(title);
		dialog.setModal(modal);
		dialog.setResizable(resizable);
		dialog.getContentPane().add(panel.getCore());
		if( size != null )
			dialog.setSize(size);
		else
			dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialogs.add(dialog);
		dialog.setVisible(true);
	}
	/**
	 * Closes the dialog opened last.
	 */
	public static void close()
	{
		synchronized( dialogs )
		{
			if( !dialogs.isEmpty() )
			{
				((EditDialog) dialogs.remove(dialogs.size() - 1)).dispose();
			}
		}
	}
}
