/*
 * Builds the documents tree. It asks the server for the document list, makes a type 30 node for
 * each document under a type 0 root named by the caller, and hands the nodes and the root's child
 * list to a TreeFactory. The factory's node map is then merged into the shared node index.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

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
		NodeData rootData = new NodeData((short) 0, 0, rootName);
		Hashtable objects = new Hashtable();
		Vector children = new Vector();
		Object[] documents = (Object[]) AuditLogger.getInstance().call("document.list");
		for( int i = 0; i < documents.length; ++i)
		{
			// Each entry must be a map with an Integer id and a String name, or the casts fail.
			Map document = (Map) documents[i];
			NodeData data = new NodeData((short) 30, (Integer) document.get("id"), (String) document.get("name"));
			objects.put(data.getUniqueId(), data);
			children.add(data.getUniqueId());
		}
		Hashtable objectsInfo = new Hashtable();
		// The root's unique id is type0:0, because type 0 has no name in NodeData's table.
		objectsInfo.put(rootData.getUniqueId(), children);
		treeFactory = new TreeFactory(null);
		treeFactory.init((short) 0, new TreeTableNode(rootData), objects, objectsInfo);
		AppContext.nodesById.putAll(treeFactory.getNodeMap());
		treeTable = treeFactory.getTreeTable();
		CTraceUtils.trace( 
			(short) 3, AppContext.traceLevel, true, 
			"[controller    ]  ", documents.length + " documents loaded");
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
