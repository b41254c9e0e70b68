package acme;

import com.zenrano.xlauncher.tabular_manual.CLauncherImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows the fields of a node, its child elements, in a dialog: read-only with OK, or editable
 * with OK and Cancel. OK and Cancel close the dialog.
 */
public class EditorPresenter extends BasePanel
{
	final Hashtable fields = new Hashtable();
	EditDialog dialog;
	CLauncherImpl launcher;

	/**
	 * @param context the panel it is shown for, or null
	 * @param fieldNames the names of the fields to show, or null for all
	 */
	public EditorPresenter(BasePanel context, Vector fieldNames, Node node, boolean readOnly)
	{
		super(context != null ? context.treeTableNode : null);
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		NodeList children = node.getChildNodes();
		for( int i = 0; i < children.getLength(); ++i)
		{
			String name = children.item(i).getNodeName();
			if( children.item(i).getNodeType() != Node.ELEMENT_NODE || fieldNames != null && !fieldNames.contains(name) )
				continue;
			JTextArea field = new JTextArea(children.item(i).getTextContent(), 0, 40);
			field.setEditable(!readOnly);
			field.setLineWrap(true);
			field.setWrapStyleWord(true);
			fields.put(name, field);
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			form.add(new JLabel(AppContext.dictionary.getTerm(name)), c);
			c.gridx = 1;
			c.weightx = 1;
			form.add(field, c);
		}
		core = new JPanel(new BorderLayout());
		core.add(new JScrollPane(form), BorderLayout.CENTER);
		core.add(new ButtonBar(readOnly ? 1 : 3, this).getComponent(), BorderLayout.SOUTH);
	}
	public void setDialog(EditDialog dialog)
	{
		this.dialog = dialog;
	}
	public void setLauncher(CLauncherImpl launcher)
	{
		this.launcher = launcher;
	}
	/**
	 * @return each field's name to its text
	 */
	public Hashtable getValues()
	{
		Hashtable values = new Hashtable();
		for( Object name : fields.keySet() )
		{
			values.put(name, ((JTextArea) fields.get(name)).getText());
		}
		return values;
	}
	@Override
	public void submit()
	{
		close();
	}
	@Override
	public void cancel()
	{
		close();
	}
	void close()
	{
		EditDialog shown = dialog != null ? dialog : (EditDialog) SwingUtilities.getWindowAncestor(core);
		DialogHelper.dialogs.remove(shown);
		shown.dispose();
	}
}
