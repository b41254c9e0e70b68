package acme;

import javax.swing.JCheckBox;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the client's trees: its user object is a NodeData; it can be selected and shows a
 * check box when its tree is selectable.
 */
public class TreeTableNode extends DefaultMutableTreeNode
{
	private JCheckBox checkBox;

	public TreeTableNode(Object data)
	{
		super(data);
	}
	public JCheckBox getCheckBox()
	{
		if( checkBox == null )
		{
			checkBox = new JCheckBox();
			checkBox.setOpaque(false);
		}
		return checkBox;
	}
	public void setSelected(boolean selected)
	{
		getCheckBox().setSelected(selected);
	}
	public boolean isSelected()
	{
		return checkBox != null && checkBox.isSelected();
	}
}
