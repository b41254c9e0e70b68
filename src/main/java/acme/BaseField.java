package acme;

import javax.swing.JComponent;

/**
 * A form widget: its component, its value as a string, and whether it is enabled.
 */
public abstract class BaseField
{
	boolean enabled = true;

	public abstract JComponent getComponent();

	public abstract String getStringValue();

	abstract void setEnabledState(boolean state);
}
