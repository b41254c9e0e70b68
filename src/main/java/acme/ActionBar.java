package acme;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The toolbar of an OID list, its buttons chosen by the option flags: slot 18 holds 4096 for
 * Add, which asks an OID's id and name and adds it, and 8192 for Remove, which removes the
 * OIDs of the selected rows.
 */
public class ActionBar
{
	private final JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JButton removeButton;

	public ActionBar(final OidListPanel panel, long[] options)
	{
		if( (options[18] & 4096L) != 0 )
		{
			JButton addButton = new JButton(AppContext.dictionary.getTerm("button.Add"), IconLoader.getIcon("ADD"));
			addButton.addActionListener(e -> askOid(panel));
			bar.add(addButton);
		}
		if( (options[18] & 8192L) != 0 )
		{
			removeButton = new JButton(AppContext.dictionary.getTerm("button.Remove"), IconLoader.getIcon("REMOVE"));
			removeButton.setEnabled(false);
			removeButton.addActionListener(e -> panel.removeOids(selectedIds(panel)));
			bar.add(removeButton);
		}
	}
	public JPanel getPanel()
	{
		return bar;
	}
	public JButton getRemoveButton()
	{
		return removeButton;
	}
	void askOid(OidListPanel panel)
	{
		JTextField id = new JTextField(20);
		JTextField name = new JTextField(20);
		JPanel form = new JPanel(new GridLayout(0, 2));
		form.add(new JLabel(AppContext.dictionary.getTerm("label.Oid")));
		form.add(id);
		form.add(new JLabel(AppContext.dictionary.getTerm("label.Name")));
		form.add(name);
		if( JOptionPane.showConfirmDialog(bar, form, AppContext.dictionary.getTerm("button.Add"),
			JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION && id.getText().length() > 0 )
		{
			panel.addOid(id.getText(), name.getText());
		}
	}
	/**
	 * @return the ids, in the list's first column, of the selected rows
	 */
	static Vector selectedIds(OidListPanel panel)
	{
		JTable table = panel.getListPanel().getTablePanel().getTable();
		Vector ids = new Vector();
		for( int row : table.getSelectedRows() )
		{
			ids.add(table.getModel().getValueAt(table.convertRowIndexToModel(row), 0));
		}
		return ids;
	}
}
