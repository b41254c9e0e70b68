/*
 * Shows and edits a named list of oid entries kept as "oid" child elements of a DOM node. A
 * one-field form holds the graph name, a toolbar sits below it only when editable, and an
 * XmlListPanel table lists each entry's id and name. addOid and removeOids change the DOM node
 * directly and then call rebuildList, which discards the table and builds a new one from the node.
 * getFeatureXml turns the form value and the node's oid children back into a feature element
 * string.
 */
package acme;

import com.zenrano.xcommon.CStyleUtils;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OidListPanel extends AbstractDispPanel
{
	/**
	 * Built once when the class loads, so column titles and sizes use the dictionary and screen
	 * scale in effect at that moment; each row reads the id and name attributes of an oid node.
	 */
	static final String oidPresentationXml = 
	    CStyleUtils.scaleFormSizes(AppContext.screenScale,
		"<Presentation>" +
		"<Type name=\"oid\" nodeName=\"oid\" detailsEnabled=\"false\">" +
		"<Column name=\"" + AppContext.dictionary.getTerm("label.Oid") + 
		  "\" preferedSize=\"400\" " + 
		  " minimumSize=\"20\" " +
		  " maximumSize=\"2000\" " +
		  " readOnly=\"true\" sourceAttribute=\"id\"   type=\"string\"></Column>" +
	    "<Column name=\"" + AppContext.dictionary.getTerm("label.Name") + 
		  "\" preferedSize=\"90\" " +
		  "  minimumSize=\"20\" " +
		  " maximumSize=\"500\" " +
		  "  readOnly=\"true\" sourceAttribute=\"name\"  type=\"string\"></Column>" +
		"</Type></Presentation>");

	ActionBar toolbar;

	private XmlListPanel listPanel;
	private final FormPanel graphNameForm;
	private final JPanel northPanel;
	private final boolean editable;
	private final Node featureNode;
	private final Node presentationNode;

	public OidListPanel(DisplayContext c, Node customGraph, String label, boolean editable)
	{
		super(c);
		featureNode = customGraph;
		this.editable = editable;
		CTraceUtils.trace( 
			(short) 4, AppContext.traceLevel, true, 
			"[disp attach   ]  ", "disp panel list constructed");
		if( editable )
		{
			// toolbar button flags
			long[] toolbarOptions = new long[25];
			// Only slot 18 gets flags; every other slot of the option array stays zero.
			toolbarOptions[18] += 4096L;
			toolbarOptions[18] += 8192L;
			toolbar = new ActionBar(this, toolbarOptions);
		}
		String graphName = "";
		// Any failure while reading the attribute, such as a missing graphName, leaves the name
		// empty instead of stopping construction.
		try
		{
			graphName = customGraph.getAttributes().getNamedItem("graphName").
				getNodeValue();
		}
		catch(Exception e) {}
		// The form item with id 0 is the field read back by getFieldValue(0) in getFeatureXml; the
		// value is escaped so quotes in a name keep the attribute well formed, and the field is
		// read-only when the panel is not editable.
		Document d = CXmlDocumentFactory.createXMLDoc(
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
		+ "<form>"
		+ "<formItem type=\"string\" id=\"0\" " + "name=\"" + 
		  AppContext.dictionary.getTerm("label.Graph_name") + "\" " + 
		  "value=\"" + CTextUtils.escapeAttributeString(graphName) + "\" " + 
		  "readOnly=\"" + !editable + "\" " + "mandatory=\"true\"/>"
		+ "</form>");
		Node formNode = d.getFirstChild();	
		graphNameForm = new FormPanel(getOwner(), null, formNode);
		graphNameForm.getPanel().setPreferredSize(new CDimension(AppContext.screenScale, 420, 44));
	
		northPanel = new JPanel(new BorderLayout());
		northPanel.add(graphNameForm.getPanel(), BorderLayout.NORTH);
		if (editable) northPanel.add(toolbar.getPanel(), BorderLayout.CENTER);
		Document pDoc = CXmlDocumentFactory.createXMLDoc(oidPresentationXml);
		 presentationNode = pDoc.getFirstChild();
		// The table reads featureNode when it is built, so later changes to the node appear only
		// after rebuildList creates a new table.
		listPanel = new XmlListPanel(c, null, presentationNode, featureNode);
		listPanel.getTablePanel().getTable().getSelectionModel().addListSelectionListener(
			new SelectionHandler(this));
	
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(northPanel, BorderLayout.NORTH);
		mainPanel.add(listPanel.getView(), BorderLayout.CENTER);

	}
	/**
	 * Returns the current table panel; rebuildList replaces it, so a reference kept across addOid
	 * or removeOids points to a discarded panel.
	 */
	public XmlListPanel getListPanel()
	{
		return listPanel;
	}
	/**
	 * rebuildList selects row 0, and this then moves the selection to the last row, so adding to a
	 * list that held two entries selects row 2.
	 */
	public void addOid(String id, String name)
	{
		Element oidElement = featureNode.getOwnerDocument().createElement("oid");
		oidElement.setAttribute("id", id);
		oidElement.setAttribute("name", name);
		featureNode.appendChild(oidElement);
		rebuildList();
		int rowCount = listPanel.getTablePanel().getTable().getRowCount();
		listPanel.getTablePanel().getTable().setRowSelectionInterval(rowCount -1, rowCount -1);
	}
	/**
	 * Removes each oid child whose id attribute is found in the given vector by Vector.contains,
	 * then rebuilds the table.
	 */
	public void removeOids( Vector oidIds )
	{
		NodeList oidNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
			featureNode, "oid");
		for(int i = 0; i < oidNodeList.getLength(); ++i)
		{
			Node removeNode = oidNodeList.item(i);
			if( oidIds.contains(removeNode.getAttributes().getNamedItem("id").
				getNodeValue()) )
			{
				featureNode.removeChild(removeNode);
			}
		}
		rebuildList();

	}
	/**
	 * The listener must be added again because the old one belongs to the discarded table;
	 * removeAll followed by re-adding the north panel keeps the form above the list, and
	 * revalidate lays out the new view.
	 */
	private void rebuildList()
	{
		listPanel = new XmlListPanel(context, null, presentationNode, 
			featureNode);
		listPanel.getTablePanel().getTable().getSelectionModel().addListSelectionListener(
			new SelectionHandler(this));
		mainPanel.removeAll();
		mainPanel.add(northPanel, BorderLayout.NORTH);
		mainPanel.add(listPanel.getView(), BorderLayout.CENTER);
		mainPanel.revalidate();
		if( listPanel.getTablePanel().getTable().getRowCount() > 0)
		{
			listPanel.getTablePanel().getTable().setRowSelectionInterval(0,0);
		}
		else
		{
			// With no rows there is nothing to remove, so the remove button is turned off.
			if( toolbar.getRemoveButton() != null )
			{
				toolbar.getRemoveButton().setEnabled(false);
			}
		}
	}
	/**
	 * @returns the complete Feature declaration of this graph or null if
	 * the Graph Name field is empty
	 */
	public String getFeatureXml()
	{
		// An empty graph name means no feature can be produced, so null is returned before any XML
		// is built.
		if( graphNameForm.getFieldValue(0).length() <= 0)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<feature name=\"custom\" graphName=\""+
			CTextUtils.escapeAttributeString(graphNameForm.getFieldValue(0)) + "\">");
		NodeList oidNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
			featureNode, "oid");
		// Every oid child needs both id and name attributes, since getNamedItem returns null for a
		// missing one; entries are written in the order the query returns them.
		for(int i = 0; i < oidNodeList.getLength(); ++i)
		{
			sb.append("<oid id=\"" + 
				CTextUtils.escapeAttributeString(oidNodeList.item(i).getAttributes().getNamedItem("id").getNodeValue()) + 
				"\" name=\"" + 
				CTextUtils.escapeAttributeString(oidNodeList.item(i).getAttributes().getNamedItem("name").getNodeValue()) + 
				"\"/>");
		}
		sb.append("</feature>");
		return sb.toString();
	}
}
