package acme;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JCheckBox;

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
	/**
	 * Tells the dialog showing the owner's panel whether something is selected: its OK button
	 * is enabled only then.
	 */
	public static void select(TreePanelContract owner, boolean selected)
	{
		synchronized( dialogs )
		{
			for( Object dialog : dialogs )
			{
				BasePanel shown = ((EditDialog) dialog).panel;
				if( shown == owner.getOwner() && shown.getButtonBar() != null
					&& shown.getButtonBar().getOkButton() != null )
				{
					shown.getButtonBar().getOkButton().setEnabled(selected);
				}
			}
		}
	}
	public static void select(TreePanelContract owner, TreeTableNode node)
	{
		select(owner, node.isSelected());
	}
	/**
	 * Keeps the OK button of the dialog showing the owner's panel enabled while the box is ticked.
	 */
	public static void bindCheckBox(TreePanelContract owner, JCheckBox box)
	{
		select(owner, box.isSelected());
		box.addItemListener(e -> select(owner, box.isSelected()));
	}
}
