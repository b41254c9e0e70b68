package acme;

import javax.swing.JDialog;

/**
 * The dialog that DialogHelper shows a panel in.
 */
public class EditDialog extends JDialog
{
	BasePanel panel;

	public EditDialog()
	{
		super((java.awt.Frame) null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	public BasePanel getPanel()
	{
		return panel;
	}
}
