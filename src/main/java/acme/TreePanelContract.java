package acme;

/**
 * What a tree panel needs from the panel that owns it: the panel that a dialog shows it in.
 */
public interface TreePanelContract
{
	BasePanel getOwner();
}
