/*
 * A list cell whose icon is named from the type's name, e.g. type 6 gives NODE_test.
 */
package acme;

public class NodeTypeIcon extends IconCell
{
	public NodeTypeIcon(short type)
	{
		super("NODE_" + NodeData.typeName(type));
	}
}
