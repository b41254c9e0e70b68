package acme;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Data of a tree node: the type of the object, its id and its name. The unique id, also the key
 * of the node index, is the type prefix and the id suffix.
 */
public class NodeData implements Duplicable, Cloneable
{
	static final Hashtable TYPE_NAMES = new Hashtable();

	static
	{
		TYPE_NAMES.put((short) 2, "campaign");
		TYPE_NAMES.put((short) 3, "campaign_session");
		TYPE_NAMES.put((short) 5, "specification");
		TYPE_NAMES.put((short) 6, "test");
		TYPE_NAMES.put((short) 7, "testcase");
		TYPE_NAMES.put((short) 9, "session_attachment");
		TYPE_NAMES.put((short) 10, "defect");
		TYPE_NAMES.put((short) 13, "requirement");
		TYPE_NAMES.put((short) 30, "document");
		TYPE_NAMES.put((short) 37, "asset");
		TYPE_NAMES.put((short) 50, "testcase_message_attachment");
	}

	protected final short type;
	protected final int id;
	protected final String name;
	protected final String prefix;
	protected final String suffix;

	public NodeData(short type, int id, String name)
	{
		this.type = type;
		this.id = id;
		this.name = name;
		prefix = typeName(type);
		suffix = ":" + id;
	}
	public NodeData(short type, int id)
	{
		this(type, id, null);
	}
	public NodeData(short type, String id)
	{
		this(type, Integer.parseInt(id));
	}
	public short getType()
	{
		return type;
	}
	public int getId()
	{
		return id;
	}
	public String getName()
	{
		return name;
	}
	public String getUniqueId()
	{
		return prefix + suffix;
	}
	public String getLabel()
	{
		return name;
	}
	/**
	 * @return the term for key, or key itself when it is no term
	 */
	public String localize(String key)
	{
		return AppContext.dictionary.getTerm(key);
	}
	public NodeData copyAsNodeData()
	{
		return new NodeData(type, id, name);
	}
	@Override
	public Object clone()
	{
		return copyAsNodeData();
	}
	@Override
	public String toString()
	{
		return getLabel();
	}
	/**
	 * @return the name of a node type, the prefix of its nodes' unique ids
	 */
	public static String typeName(short type)
	{
		String typeName = (String) TYPE_NAMES.get(type);
		return typeName != null ? typeName : "type" + type;
	}
	/**
	 * @param max the most values listed, -1 for all
	 * @return the values separated by commas; empty for null
	 */
	public static String join(Vector values, short max)
	{
		StringBuilder joined = new StringBuilder();
		for( int i = 0; values != null && i < values.size() && (max < 0 || i < max); ++i)
		{
			joined.append(i > 0 ? ", " : "").append(values.get(i));
		}
		return joined.toString();
	}
	/**
	 * @return the unique id of the node of that type and id, its key in the node index
	 */
	public static String keyOf(short type, int id)
	{
		return typeName(type) + ":" + id;
	}
	public static NodeData create(short type, int id)
	{
		return new NodeData(type, id);
	}
	/**
	 * @return the node data of a unique id, "test:12" gives type 6 and id 12, with no name; null
	 * when it names no known type
	 */
	public static NodeData parseUniqueId(String uniqueId)
	{
		int colon = uniqueId.lastIndexOf(':');
		for( Object type : TYPE_NAMES.keySet() )
		{
			if( colon > 0 && TYPE_NAMES.get(type).equals(uniqueId.substring(0, colon)) )
			{
				return new NodeData((Short) type, Integer.parseInt(uniqueId.substring(colon + 1)), null);
			}
		}
		return null;
	}
	/**
	 * @return the label of a type code of the nodes of that type, such as a test's kind
	 */
	public static String getLabel(short type, int code)
	{
		return AppContext.dictionary.getTerm("label." + typeName(type) + "_type_" + code);
	}
}
