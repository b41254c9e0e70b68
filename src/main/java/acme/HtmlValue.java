package acme;

import javax.swing.JLabel;

/**
 * A list cell that shows HTML text.
 */
public class HtmlValue extends JLabel
{
	public HtmlValue(String html)
	{
		super("<html>" + html + "</html>");
	}
}
