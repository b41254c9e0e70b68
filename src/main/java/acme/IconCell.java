package acme;

import javax.swing.JLabel;

/**
 * A list cell shown as the icon of its name; cells of the same icon are equal. The icon cell
 * kinds are its subclasses.
 */
public class IconCell extends JLabel
{
	public IconCell(String iconName)
	{
		super(IconLoader.getIcon(iconName));
	}
	@Override
	public boolean equals(Object o)
	{
		return o instanceof IconCell && ((IconCell) o).getIcon() == getIcon();
	}
	@Override
	public int hashCode()
	{
		return getIcon().hashCode();
	}
}
