package acme;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The buttons under a dialog panel: flag 1 is OK, which calls the panel's submit; flag 2 is
 * Cancel, which calls its cancel.
 */
public class ButtonBar
{
	private final JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton okButton;
	private JButton cancelButton;

	public ButtonBar(long flags, final BasePanel panel)
	{
		if( (flags & 1L) != 0 )
		{
			okButton = new JButton(AppContext.dictionary.getTerm("button.OK"));
			okButton.addActionListener(e -> panel.submit());
			bar.add(okButton);
		}
		if( (flags & 2L) != 0 )
		{
			cancelButton = new JButton(AppContext.dictionary.getTerm("button.Cancel"));
			cancelButton.addActionListener(e -> panel.cancel());
			bar.add(cancelButton);
		}
	}
	public JComponent getComponent()
	{
		return bar;
	}
	public JButton getOkButton()
	{
		return okButton;
	}
	public JButton getCancelButton()
	{
		return cancelButton;
	}
}
