package acme;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps an OID list's Remove button enabled only while a row is selected.
 */
public class SelectionHandler implements ListSelectionListener
{
	final OidListPanel panel;

	public SelectionHandler(OidListPanel panel)
	{
		this.panel = panel;
	}
	public void valueChanged(ListSelectionEvent e)
	{
		if( panel.toolbar != null )
		{
			panel.toolbar.getRemoveButton().setEnabled(
				panel.getListPanel().getTablePanel().getTable().getSelectedRowCount() > 0);
		}
	}
}
