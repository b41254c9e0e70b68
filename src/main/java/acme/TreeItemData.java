package acme;

/**
 * Data of a launcher's tree node: the object's NodeData and its result (0 not executed,
 * 1 success, 2 failure, 3 indefinite, 4 not executable), which the tree shows as the node's
 * colour.
 */
public class TreeItemData extends NodeData
{
	protected short result;

	public TreeItemData(short type, int id, String name, short result)
	{
		super(type, id, name);
		this.result = result;
	}
	public NodeData getNodeData()
	{
		return this;
	}
	public short getResult()
	{
		return result;
	}
	public void setResult(short result)
	{
		this.result = result;
	}
}
