package acme;

import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * The attachments of the element selected in a tree, as the server lists them; the list
 * follows the selection.
 */
public class DocumentView
{
	private final TreeTable treeTable;
	private final Model model = new Model();
	private final JList list = new JList();

	public DocumentView(TreeTable t)
	{
		treeTable = t;
		treeTable.addTreeSelectionListener(e -> refreshAttachments(selected().getType()));
		refreshAttachments(selected().getType());
	}
	private NodeData selected()
	{
		return (NodeData) treeTable.getTreeTableNode().getUserObject();
	}
	public TreeTable getTreeTable()
	{
		return treeTable;
	}
	public Model getModel()
	{
		return model;
	}
	public JComponent getComponent()
	{
		return list;
	}
	/**
	 * Deletes on the server the attachments listed, from the selected element of that type.
	 */
	public void removeAttachments(short type)
	{
		AuditLogger.getInstance().call("document.deleteAttachments", (int) type, selected().getId(),
			model.attachments.ids.toArray());
	}
	/**
	 * Lists again the attachments of the selected element of that type.
	 */
	public void refreshAttachments(short type)
	{
		Object[] rows = (Object[]) AuditLogger.getInstance().call("document.attachments", (int) type, selected().getId());
		Attachments attachments = new Attachments();
		Vector labels = new Vector();
		for( int i = 0; i < rows.length; ++i)
		{
			Map row = (Map) rows[i];
			attachments.ids.add(row.get("id"));
			attachments.types.add(row.get("type"));
			labels.add(row.get("name") + " (" + row.get("type") + ", " + ((byte[]) row.get("bytes")).length + " bytes)");
		}
		model.attachments = attachments;
		list.setListData(labels);
	}

	public static class Model
	{
		Attachments attachments;

		public Attachments getAttachments()
		{
			return attachments;
		}
	}

	/**
	 * The ids of the attachments and their types, in the same order.
	 */
	public static class Attachments
	{
		final Vector ids = new Vector();
		final Vector types = new Vector();

		public Vector getIds()
		{
			return ids;
		}
		/**
		 * @param distinct 1 to list each type once, 0 to list the type of each attachment
		 */
		public Vector getTypes(int distinct)
		{
			Vector listed = new Vector();
			for( int i = 0; i < types.size(); ++i)
			{
				if( distinct == 0 || !listed.contains(types.get(i)) )
				{
					listed.add(types.get(i));
				}
			}
			return listed;
		}
	}
}
