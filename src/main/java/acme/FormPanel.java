package acme;

import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A form built from <form><formItem type id name value readOnly mandatory/></form>: a label
 * and a text field for each item, read-only where the item says; a mandatory item's label
 * ends in "*".
 */
public class FormPanel
{
	private final JPanel panel = new JPanel(new GridLayout(0, 2));
	private final Hashtable fields = new Hashtable();

	public FormPanel(BasePanel owner, long[] projectIdFilter, Node form)
	{
		NodeList items = ((Element) form).getElementsByTagName("formItem");
		for( int i = 0; i < items.getLength(); ++i)
		{
			Element item = (Element) items.item(i);
			JTextField field = new JTextField(item.getAttribute("value"));
			field.setEditable(!item.getAttribute("readOnly").equals("true"));
			panel.add(new JLabel(item.getAttribute("name")
				+ (item.getAttribute("mandatory").equals("true") ? " *" : "")));
			panel.add(field);
			fields.put(Integer.valueOf(item.getAttribute("id")), field);
		}
	}
	public JPanel getPanel()
	{
		return panel;
	}
	/**
	 * @return the current text of the field of that id
	 */
	public String getFieldValue(int id)
	{
		return ((JTextField) fields.get(id)).getText();
	}
}
