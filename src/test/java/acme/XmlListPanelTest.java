/*
 * Exercises XmlListPanel, which turns a Presentation element of typed columns and an element of
 * items into a table of cell values. Helpers build column XML, parse a fragment and build a panel;
 * cell builds a one-column panel over a single item and returns its computed value. The tests
 * cover rendering per column type, the conversion rules per type, restoring column prefs, filters
 * set directly or through a FilterToolbar, grouped counts and totals, and a client start against
 * the stub server.
 */
package acme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import org.junit.Test;
import org.w3c.dom.Node;

import stub.StubServer;

public class XmlListPanelTest
{
	/**
	 * Every column gets the same size limits, so later width checks expect 120 preferred and 300
	 * maximum; more adds attributes such as uniqueIdAttribute.
	 */
	static String col(String name, String type, String source, String more)
	{
		return "<Column name='" + name + "' preferedSize='120' minimumSize='10' maximumSize='300' readOnly='false' sourceAttribute='"
			+ source + "' type='" + type + "' " + more + "/>";
	}
	static Node node(String xml)
	{
		return CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
	}
	static XmlListPanel list(String columns, String items)
	{
		return new XmlListPanel(new BasePanel(null), null,
			node("<Presentation><Type name='t' nodeName='item'>" + columns + "</Type></Presentation>"),
			node("<items>" + items + "</items>"));
	}
	/**
	 * The item also carries a, b and c attributes, so cell types that read other attributes by
	 * name find them, as anchor_result does with a.
	 */
	static Object cell(String type, String value, String more)
	{
		return list(col("c", type, "v", more), "<item v='" + value + "' a='p' b='1' c='0'/>").cells[0][0];
	}
	/**
	 * Renders the way the table would, using the value at the view row and column, so sorting and
	 * filtering change what is shown.
	 */
	static Component render(JTable t, int row, int col, boolean selected)
	{
		return t.getCellRenderer(row, col).getTableCellRendererComponent(t, t.getValueAt(row, col), selected, false, row, col);
	}

	static final String COLUMNS = col("Name", "string", "name", "") + col("Result", "color", "r", "")
		+ col("Link", "anchor", "name", "uniqueIdAttribute='uid'") + col("Auto", "boolean", "auto", "")
		+ col("Time", "integer", "time", "") + col("Kind", "attribute_type", "kind", "");
	static final String ITEMS = "<item name='Login' r='1' uid='test:1' auto='1' time='10' kind='integer'/>"
		+ "<item name='Logout' r='2' uid='test:2' auto='no' time='9' kind='string'/>"
		+ "<item name='Search' r='1' uid='test:3' auto='true' time='30' kind='integer'/>";

	@Test
	public void showsTheItemsAsTheirColumnsSay()
	{
		XmlListPanel list = list(COLUMNS, ITEMS);
		JTable t = list.getTablePanel().getTable();
		assertEquals(3, t.getRowCount());
		assertEquals(6, t.getColumnCount());
		assertEquals("Link", t.getColumnName(2));
		assertEquals(120, t.getColumnModel().getColumn(0).getPreferredWidth());
		assertEquals(300, t.getColumnModel().getColumn(0).getMaxWidth());
		assertEquals("3 items", list.getTablePanel().getItemCountLabel().getText());
		// Row 1 is Logout with r of 2, the code the color column turns into the failure colour.
		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, render(t, 1, 1, false).getBackground());
		JLabel anchor = (JLabel) render(t, 0, 2, false);
		assertEquals(SwingConstants.TOP, anchor.getVerticalAlignment());
		// Anchor cells are striped by row, dark on row 0 and light on row 1, and a selected row
		// takes the selected colour.
		assertEquals(IConstantsStyle.COLOR_TABLE_DARKLINE_BG, anchor.getBackground());
		assertEquals(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG, render(t, 1, 2, false).getBackground());
		assertEquals(IConstantsStyle.COLOR_TABLE_SELECTED_BG, render(t, 1, 2, true).getBackground());
		assertEquals(6, ((AnchorValue) t.getValueAt(1, 2)).target.getType());
		assertTrue(render(t, 0, 3, false) instanceof JCheckBox);
		// An attribute_type cell shows the type name as text.
		assertEquals("integer", ((JLabel) render(t, 0, 5, false)).getText());
		assertFalse(t.isCellEditable(0, 0));

		TableRowSorter sorter = (TableRowSorter) t.getRowSorter();
		// Sorting by Time puts Logout, with 9, ahead of Login's 10 and Search's 30.
		sorter.toggleSortOrder(4);
		assertEquals("Logout", t.getValueAt(0, 0));

		// Given a tree as well, cells come from the tree: the first item, whose id and typeAttr
		// equal the tree object's, shows true and the object's value 1, while the second, with no
		// such object, shows false and an empty string despite its own select attribute.
		Node data = node("<items><item typeAttr='boolean' id='1'/><item typeAttr='string' id='2' select='x'/></items>");
		Node tree = node("<s><object typeAttr='boolean' id='1' value='1'/></s>");
		list = new XmlListPanel(new BasePanel(null), null, node("<Presentation><Type nodeName='item'>"
			+ col("Select", "boolean", "select", "") + col("Value", "string", "value", "") + "</Type></Presentation>"),
			data, tree, (short) -1, (short) -1, (short) -1, false);
		assertEquals(Arrays.asList(true, "1"), Arrays.asList(list.cells[0]));
		assertEquals(Arrays.asList(false, ""), Arrays.asList(list.cells[1]));
		// With a tree the Value column can be edited, unlike the plain list above.
		assertTrue(list.getTablePanel().getTable().isCellEditable(0, 1));
	}
	@Test
	public void cellRules()
	{
		// A missing source attribute gives this marker text rather than null.
		assertEquals("attr_not_found", list(col("c", "string", "missing", ""), "<item/>").cells[0][0]);
		// With a two-part unique id the anchor_result cell is a dash; with three parts it is a
		// label built from the item's a attribute.
		assertEquals("-", cell("anchor_result", "x", "uniqueIdAttribute='a:b'"));
		assertEquals("p (automated test / manual testcase)", ((JLabel) cell("anchor_result", "x", "uniqueIdAttribute='a:b:c'")).getText());
		Object[] colors = { IConstantsStyle.COLOR_RESULT_NOT_EXECUTED, IConstantsStyle.COLOR_RESULT_SUCCESS,
			IConstantsStyle.COLOR_RESULT_FAILURE, IConstantsStyle.COLOR_RESULT_INDEFINITE,
			IConstantsStyle.COLOR_RESULT_NOT_EXECUTABLE, Color.white, Color.white, Color.white, IConstantsStyle.COLOR_RESULT_INFO };
		// Codes 0 to 4 and 8 map to the result colours, while 5 to 7 fall back to white.
		for( int code = 0; code < colors.length; ++code)
			assertEquals(colors[code], cell("color", "" + code, ""));
		// TRUE and 1 give true, but yes gives false.
		assertEquals(true, cell("boolean", "TRUE", ""));
		assertEquals(true, cell("boolean", "1", ""));
		assertEquals(false, cell("boolean", "yes", ""));
		assertEquals(new DynamicIcon(true), cell("icon_dynamic", "1", ""));
		// icon_locked gives LockedIcon(false) for 1 and LockedIcon(true) for True, while
		// icon_dynamic takes 1 as true.
		assertEquals(new LockedIcon(false), cell("icon_locked", "1", ""));
		assertEquals(new LockedIcon(true), cell("icon_locked", "True", ""));
		// the item has no normalValues attribute
		for( String type : new String[] { "attribute_typed_value", "param_typed_value", "param_combination_typed_value" })
			assertTrue(cell(type, "7", "") instanceof TypedValue);
		// results_stats needs more than six semicolon-separated fields; the grouping test supplies
		// seven.
		try
		{
			cell("results_stats", "1;2;3;4;5;6", "");
			throw new AssertionError("six fields are too few");
		}
		catch(ArrayIndexOutOfBoundsException expected)
		{
		}
	}
	@Test
	public void columnPrefsAreFilledThenRestored()
	{
		XmlListPanel list = list(COLUMNS, ITEMS);
		Vector min = new Vector(), pref = new Vector(), max = new Vector(), indexes = new Vector(), names = new Vector();
		// Empty vectors are filled from the panel's columns in their order.
		list.setColumnPrefs(min, pref, max, indexes, names, new Vector(), new Vector());
		assertEquals(Arrays.asList("Name", "Result", "Link", "Auto", "Time", "Kind"), names);
		assertEquals(120, pref.get(0));

		list = list(COLUMNS, ITEMS);
		// Two entries put model column 4 first under the name Duration and Name second, with
		// preferred widths 40 and 50 and maximum 90; row 0 then shows Login's time 10 in column 0.
		list.setColumnPrefs(new Vector(Arrays.asList(5, 5)), new Vector(Arrays.asList(40, 50)), new Vector(Arrays.asList(90, 90)),
			new Vector(Arrays.asList(4, 0)), new Vector(Arrays.asList("Duration", "Name")), new Vector(), new Vector());
		JTable t = list.getTablePanel().getTable();
		assertEquals("Duration", t.getColumnModel().getColumn(0).getHeaderValue());
		assertEquals(10, t.getValueAt(0, 0));
		assertEquals(50, t.getColumnModel().getColumn(1).getPreferredWidth());
		assertEquals(90, t.getColumnModel().getColumn(1).getMaxWidth());
	}
	@Test
	public void filtersHideRowsAndTheToolbarClearsThem()
	{
		XmlListPanel list = list(COLUMNS, ITEMS);
		JTable t = list.getTablePanel().getTable();
		// One entry per column; null leaves that column unfiltered.
		Vector types = new Vector(Arrays.asList(StringFilterType.class, ObjectFilterType.class, null, null, null, TypeFilterType.class));
		ObjectFilterValue success = new ObjectFilterValue();
		success.add(IConstantsStyle.COLOR_RESULT_SUCCESS);
		TypeFilterValue integer = new TypeFilterValue();
		integer.add((short) 2);
		// Only Login passes all three: its name matches ^Log, its r of 1 gives the success colour,
		// and its kind integer passes the type filter holding 2; the label then shows visible over
		// total.
		list.setFilterPrefs(types, new Vector(Arrays.asList("^Log", success, null, null, null, integer)), null);
		assertEquals(1, t.getRowCount());
		assertEquals("1 / 3 items", list.getTablePanel().getItemCountLabel().getText());

		ChoiceFilterValue names = new ChoiceFilterValue();
		names.addAll(Arrays.asList("Logout", "Search"));
		FilterToolbar own = new FilterToolbar(list, null);
		// New prefs replace the old filters, so Logout, which failed the colour filter, shows
		// again beside Search; passing the toolbar turns on its clear button and its on icon.
		list.setFilterPrefs(new Vector(Arrays.asList(ChoiceFilterType.class)), new Vector(Arrays.asList(names)), own);
		assertEquals(2, t.getRowCount());
		assertTrue(own.getClearFiltersButton().isEnabled());
		assertEquals(IconLoader.getIcon("FILTERCOLUMNSON_NOFOCUS"), own.getFilterButton().getIcon());

		// One regex per column; empty strings leave columns alone, and 3 on Time keeps only Search
		// with 30.
		own.applyRegexes(new String[] { "", "", "", "", "3", "" });
		assertEquals(1, t.getRowCount());
		// Clearing drops the filters, restores the plain count label and puts the toolbar back in
		// its off state.
		own.getClearFiltersButton().doClick();
		assertEquals(3, t.getRowCount());
		assertEquals("3 items", list.getTablePanel().getItemCountLabel().getText());
		assertFalse(own.getClearFiltersButton().isEnabled());
		assertEquals(IconLoader.getIcon("FILTERCOLUMNSOFF_NOFOCUS"), own.getFilterButton().getIcon());
	}
	@Test
	public void groupingFigures()
	{
		// Each item gets the stats string 1;2;0;0;0;0;3, and the Status column reads r again as an
		// icon result.
		XmlListPanel list = list(COLUMNS + col("Stats", "results_stats", "s", "") + col("Status", "icon_result", "r", ""),
			ITEMS.replace("/>", " s='1;2;0;0;0;0;3'/>"));
		// Column indexes count from 0: 1 is Result, 4 Time, 5 Kind, 6 Stats and 7 Status; each
		// table maps a value of the first column to counts per value of the second.
		Hashtable counts = list.getCountsBy2((short) 1, (short) 5);
		// Login and Search both have r of 1 and kind integer, so both groupings find 2 for
		// integer.
		assertEquals(2, ((Hashtable) list.getCountsBy2((short) 7, (short) 5).get("RESULT_1")).get("integer"));
		assertEquals(2, ((Hashtable) counts.get(IConstantsStyle.COLOR_RESULT_SUCCESS.toString())).get("integer"));
		// Totals sum Time per kind: 10 for Login plus 30 for Search gives 40.
		assertEquals(40, list.getTotalsBy2((short) 4, (short) 5).get("integer"));
		// The two integer items' stats add field by field to 2, 4 and four zeros, and 6 is the sum
		// of those six.
		assertEquals("2 / 4 / 0 / 0 / 0 / 0 (6)", list.getSummary((short) 5, (short) 6).get("integer").toString());
		JTable t = list.getTablePanel().getTable();
		// Sorting by Status puts Logout, with r of 2, last.
		t.getRowSorter().toggleSortOrder(7);
		assertEquals("Logout", t.getValueAt(2, 0));
		// Only Logout's status text ends in _2, so one of three rows stays.
		new FilterToolbar(list, null).applyRegexes(new String[] { "", "", "", "", "", "", "", "_2$" });
		assertEquals("1 / 3 items", list.getTablePanel().getItemCountLabel().getText());
	}
	@Test
	public void clientStartShowsTheWorkspaceLists() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		StubServer server = new StubServer(0, new File("stubs/sample-data.xml"));
		try
		{
			// The workspace XML comes from the stub server through the same call the client makes,
			// then feeds a real MainFrame.
			String xml = (String) AuditLogger.connect(server.getUrl()).call("workspace.get");
			MainFrame frame = new MainFrame(server.getUrl(), node(xml));
			JPanel view = (JPanel) frame.tabs.getComponentAt(frame.tabs.indexOfTab("Test results"));
			// The results table sits in a scroll pane inside the tab's second child.
			JTable t = (JTable) ((JScrollPane) ((JPanel) view.getComponent(1)).getComponent(0)).getViewport().getView();
			assertEquals(3, t.getRowCount());
			assertEquals(2, ((JPanel) frame.tabs.getComponentAt(frame.tabs.indexOfTab("Custom graph"))).getComponentCount());
			frame.dispose();
		}
		finally
		{
			server.stop();
		}
	}
}
