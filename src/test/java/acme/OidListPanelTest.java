/*
 * Checks the OID list panel built from a graph element: its table rows, the remove button on its
 * toolbar, and the feature XML it gives back. The helper parses the graph text and hands the root
 * element to the panel with the tag name and an editable flag.
 */
package acme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrano.xcommon.CXmlDocumentFactory;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class OidListPanelTest
{
	static OidListPanel panel(String graph, boolean editable)
	{
		return new OidListPanel(new DisplayContext(null), CXmlDocumentFactory.createXMLDoc(graph).getFirstChild(), "g", editable);
	}
	@Test
	public void addAndRemoveOidsThenGiveTheFeature()
	{
		OidListPanel p = panel("<g graphName='load'><oid id='1.1' name='a'/><oid id='1.2' name='b'/></g>", true);
		JTable t = p.getListPanel().getTablePanel().getTable();
		assertEquals(2, t.getRowCount());
		assertEquals("Oid", t.getColumnName(0));
		// No row is selected yet, so remove starts off.
		assertFalse(p.toolbar.getRemoveButton().isEnabled());

		p.addOid("1.3", "c");
		t = p.getListPanel().getTablePanel().getTable();
		assertEquals(3, t.getRowCount());
		// Adding selects the new last row, which turns remove on.
		assertEquals(2, t.getSelectedRow());
		assertTrue(p.toolbar.getRemoveButton().isEnabled());

		// Removing the first two rows leaves 1.3, and the selection moves to the row that is left,
		// so the second click below removes it too.
		t.setRowSelectionInterval(0, 1);
		p.toolbar.getRemoveButton().doClick();
		t = p.getListPanel().getTablePanel().getTable();
		assertEquals(1, t.getRowCount());
		assertEquals(0, t.getSelectedRow());
		assertEquals("<feature name=\"custom\" graphName=\"load\"><oid id=\"1.3\" name=\"c\"/></feature>", p.getFeatureXml());

		p.toolbar.getRemoveButton().doClick();
		assertFalse(p.toolbar.getRemoveButton().isEnabled());
		assertEquals(0, p.getListPanel().getTablePanel().getTable().getRowCount());
	}
	@Test
	public void emptyNameGivesNoFeatureAndValuesAreEscaped()
	{
		// Without a graphName attribute there is no feature at all.
		assertNull(panel("<g><oid id='1' name='a'/></g>", true).getFeatureXml());
		// The parser turns the entities into plain ampersand, quote and less-than, and the feature
		// XML must escape those and the apostrophe again; a panel that is not editable has no
		// toolbar and a read-only name field.
		OidListPanel p = panel("<g graphName='a&amp;&quot;b'><oid id='1&lt;2' name=\"it's\"/></g>", false);
		assertNull(p.toolbar);
		JTextField name = (JTextField) ((JPanel) ((JPanel) p.getView().getComponent(0)).getComponent(0)).getComponent(1);
		assertFalse(name.isEditable());
		assertEquals("<feature name=\"custom\" graphName=\"a&amp;&quot;b\"><oid id=\"1&lt;2\" name=\"it&apos;s\"/></feature>", p.getFeatureXml());
	}
}
