package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Map;

/**
 * The session's tree: the workspace's documents that the server lists, under a root node, each
 * node in the node index.
 */
public class SessionController
{
	private final TreeTable treeTable;
	private final TreeFactory treeFactory;

	public SessionController(String rootName)
	{
		TreeTableNode root = new TreeTableNode(new NodeData((short) 0, 0, rootName));
		Object[] documents = (Object[]) AuditLogger.getInstance().call("document.list");
		for( int i = 0; i < documents.length; ++i)
		{
			Map document = (Map) documents[i];
			NodeData data = new NodeData((short) 30, (Integer) document.get("id"), (String) document.get("name"));
			TreeTableNode node = new TreeTableNode(data);
			root.add(node);
			AppContext.nodesById.put(data.getUniqueId(), node);
		}
		CTraceUtils.trace( 
			(short) 3, AppContext.traceLevel, true, 
			"[controller    ]  ", documents.length + " documents loaded");
		treeTable = new TreeTable(root);
		treeFactory = new TreeFactory(treeTable);
	}
	public TreeTable getTreeTable()
	{
		return treeTable;
	}
	public TreeFactory getTreeFactory()
	{
		return treeFactory;
	}
}
