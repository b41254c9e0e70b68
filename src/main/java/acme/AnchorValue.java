package acme;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JLabel;

/**
 * A list cell that names a node, shown as a link by AnchorCellRenderer.
 */
public class AnchorValue extends JLabel
{
	final NodeData target;

	public AnchorValue(String text, NodeData target)
	{
		super(text);
		this.target = target;
		setOpaque(true);
		setFont(AppContext.urlFont);
		setForeground(IConstantsStyle.COLOR_URL_ITEM);
	}
}
