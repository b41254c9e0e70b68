package acme;

/**
 * A node data that can give a separate, equal copy of itself.
 */
public interface Duplicable
{
	NodeData copyAsNodeData();
}
