package acme;

import javax.swing.JPanel;

/**
 * A panel shown for one tree node: core holds its content. Dialog panels override submit and
 * cancel; cleanup frees what they built.
 */
public class BasePanel
{
	protected TreeTableNode treeTableNode;
	protected JPanel core;

	public BasePanel(TreeTableNode node)
	{
		treeTableNode = node;
	}
	public JPanel getCore()
	{
		return core;
	}
	/**
	 * @return the buttons under the panel, or null when it has none
	 */
	public ButtonBar getButtonBar()
	{
		return null;
	}
	public void cleanup()
	{
	}
	public void cancel()
	{
	}
	public void submit()
	{
	}
}
