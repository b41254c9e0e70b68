package acme;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Shows a button's focus icon while the mouse is over it, and its normal icon otherwise.
 */
public class HoverIconListener extends MouseAdapter
{
	final AbstractButton button;
	final Icon normalIcon;
	final Icon focusIcon;

	public HoverIconListener(AbstractButton button, Icon normalIcon, Icon focusIcon)
	{
		this.button = button;
		this.normalIcon = normalIcon;
		this.focusIcon = focusIcon;
	}
	@Override
	public void mouseEntered(MouseEvent e)
	{
		button.setIcon(focusIcon);
	}
	@Override
	public void mouseExited(MouseEvent e)
	{
		button.setIcon(normalIcon);
	}
}
