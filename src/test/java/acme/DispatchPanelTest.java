/*
 * Tests DispatchPanel, which builds a tree panel class chosen by function id and selects nodes
 * from up to two selection elements, and ReadOnlySpecPanel, which shows a spec tree. Each fixture
 * parses an XML string, reads it with MainFrame.readTree into a root node and two object tables,
 * and hands these to the panel. Tests then look nodes up by keys such as "campaign_session:2".
 * Tests change the shared AppContext settings, so restore puts back the auto-expand limit and the
 * autoSelect flag and closes every dialog after each test.
 */
package acme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Hashtable;

import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stub.StubServer;

public class DispatchPanelTest
{
	/**
	 * The tests find these nodes under campaign_session:1 and campaign_session:2 below campaign:1,
	 * and requirement:1.
	 */
	static final String TREE = "<tree type='0' id='0' name='Project'><object type='2' id='1' name='Release'>"
		+ "<object type='3' id='1' name='Smoke'/><object type='3' id='2' name='Full'/></object>"
		+ "<object type='13' id='1' name='Login'/></tree>";
	/**
	 * JUnit makes a new instance per test, so this holds the limit as it stood before the test
	 * changed it.
	 */
	final int limit = AppContext.settings.maxNumberSelectedNodesAutoExpanded;

	@After
	public void restore()
	{
		AppContext.settings.maxNumberSelectedNodesAutoExpanded = limit;
		AppContext.autoSelect = true;
		DialogHelper.dialogs.closeAll();
	}
	/**
	 * The first selection element is passed as the first selection and the second as the second;
	 * DOM item gives null when only one is written, so most tests pass no second selection.
	 */
	static DispatchPanel dispatch(BasePanel host, int functionId, String selections, boolean flag)
	{
		Node panel = CXmlDocumentFactory.createXMLDoc("<dispatch>" + TREE + selections + "</dispatch>").getFirstChild();
		Hashtable objects = new Hashtable();
		Hashtable objectsInfo = new Hashtable();
		TreeTableNode root = MainFrame.readTree(panel, objects, objectsInfo);
		NodeList s = CXmlDocumentFactory.getNodeObjListFromXPath(panel, "selection");
		// a first selection marked absent is handed on as none
		Node first = ((Element) s.item(0)).hasAttribute("absent") ? null : s.item(0);
		return new DispatchPanel(host != null ? host : new BasePanel(root), (short) functionId, "t", root,
			objects, objectsInfo, first, s.item(1), flag);
	}
	static TreeTableNode node(DispatchPanel d, String key)
	{
		return (TreeTableNode) d.panel.getNodeMap().get(key);
	}
	/**
	 * Tells whether the node's path is visible in the tree table, which is how the tests check
	 * that the selection was expanded.
	 */
	static boolean shown(TreeFactory tree, TreeTableNode node)
	{
		return tree.getTreeTable().isVisible(new TreePath(node.getPath()));
	}
	@Test
	public void eachFunctionIdShowsItsTreeAndSelectsTheFirstSelection()
	{
		String[] names = { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve" };
		for( int id = 1; id <= 12; ++id)
		{
			DispatchPanel d = dispatch(null, id, "<selection><object id='2'/></selection>", false);
			assertEquals("DispType" + names[id - 1] + "Panel", d.panel.getClass().getSimpleName());
			TreeTableNode full = node(d, "campaign_session:2");
			assertTrue(full.isSelected());
			assertTrue(d.panel.getTreeTable().isPathSelected(new TreePath(full.getPath())));
			assertTrue(d.panel.getRoot().isSelected());
			assertTrue(shown(d.panel, full));
			assertFalse(node(d, "campaign_session:1").isSelected());
			assertSame(AppContext.panelBorder, d.getView().getBorder());
			assertSame(d.panel.getView(), d.getView().getComponent(0));
		}
	}
	@Test
	public void secondSelectionIsReadForIdsOneTwoAndSevenWithTheirKeyType()
	{
		// With an empty first selection, object 1 of the second one selects requirement:1 for ids
		// 1 and 2 and campaign:1 for id 7; id 3 selects nothing, not even the root. A first
		// selection marked absent does not stop the second from being read.
		String both = "<selection/><selection><object id='1'/></selection>";
		for( int id : new int[] { 1, 2, 7, 3 })
		{
			DispatchPanel d = dispatch(null, id, both, false);
			assertEquals(id <= 2, node(d, "requirement:1").isSelected());
			assertEquals(id == 7, node(d, "campaign:1").isSelected());
			assertEquals(id != 3, d.panel.getRoot().isSelected());
		}
		DispatchPanel d = dispatch(null, 1, "<selection absent='1'/><selection><object id='1'/></selection>", false);
		assertTrue(node(d, "requirement:1").isSelected());
	}
	@Test
	public void idsWithNoNodeAreSkippedAndTheFlagIsUndoneUnderTheLimit()
	{
		// Id 9 has no node, so nothing is selected, not even the root. With the flag set, session
		// 1 stays hidden under the default limit but is shown once the limit is 4.
		DispatchPanel d = dispatch(null, 4, "<selection><object id='9'/></selection>", true);
		assertTrue(d.panel.getTreeTable().isSelectionEmpty());
		assertFalse(d.panel.getRoot().isSelected());
		assertFalse(shown(d.panel, node(d, "campaign_session:1")));

		AppContext.settings.maxNumberSelectedNodesAutoExpanded = 4;
		d = dispatch(null, 4, "<selection><object id='9'/></selection>", true);
		assertTrue(shown(d.panel, node(d, "campaign_session:1")));
	}
	@Test
	public void selectionIsExpandedOnlyWhenFewerObjectsAreListedThanTheLimit()
	{
		// Two objects are listed, one of them without a node. A limit of 2 does not expand, but 3
		// does, so the listed count is compared with the limit, not the count of nodes found.
		AppContext.settings.maxNumberSelectedNodesAutoExpanded = 2;
		String listed = "<selection><object id='1'/><object id='9'/></selection>";
		DispatchPanel d = dispatch(null, 5, listed, false);
		assertTrue(node(d, "campaign_session:1").isSelected());
		assertFalse(shown(d.panel, node(d, "campaign_session:1")));

		AppContext.settings.maxNumberSelectedNodesAutoExpanded = 3;
		d = dispatch(null, 5, listed, false);
		assertTrue(shown(d.panel, node(d, "campaign_session:1")));
	}
	static ReadOnlySpecPanel spec(DisplayContext host)
	{
		// The spec element lists objects 1, 3 and 9; no node has id 9.
		Node panel = CXmlDocumentFactory.createXMLDoc("<specTree><tree type='0' id='0' name='Specs'>"
			+ "<object type='5' id='1' name='Login'><object type='6' id='1' name='Test'/></object>"
			+ "<object type='5' id='2' name='Reports'><object type='5' id='3' name='Monthly'/></object></tree>"
			+ "<spec><object id='1'/><object id='3'/><object id='9'/></spec></specTree>").getFirstChild();
		Hashtable objects = new Hashtable();
		Hashtable objectsInfo = new Hashtable();
		TreeTableNode root = MainFrame.readTree(panel, objects, objectsInfo);
		return new ReadOnlySpecPanel(host != null ? host : new DisplayContext(root), "Specs", root, objects,
			objectsInfo, CXmlDocumentFactory.getNodeObjListFromXPath(panel, "spec").item(0));
	}
	@Test
	public void specTreeShowsTheSpecNodesAsRoots()
	{
		// Spec nodes 1 and 3 become the root's two children, Login and Monthly, with Monthly taken
		// out of Reports, which is left out of the node map. Id 9 is skipped, so the count is 2.
		// The root is checked and test:1 under Login is shown.
		ReadOnlySpecPanel p = spec(null);
		TreeFactory tree = p.getTreeFactory();
		assertEquals(2, p.getSelectedCount());
		assertEquals(2, tree.getRoot().getChildCount());
		assertEquals("Login", tree.getRoot().getChildAt(0).toString());
		assertEquals("Monthly", tree.getRoot().getChildAt(1).toString());
		assertFalse(tree.getNodeMap().containsKey("specification:2"));
		assertTrue(tree.getRoot().getCheckBox().isSelected());
		assertTrue(shown(tree, (TreeTableNode) tree.getNodeMap().get("test:1")));
		assertSame(AppContext.panelBorder, p.getView().getBorder());

		// With autoSelect off and a limit of 2, the root is unchecked and test:1 stays hidden.
		AppContext.autoSelect = false;
		AppContext.settings.maxNumberSelectedNodesAutoExpanded = 2;
		tree = spec(null).getTreeFactory();
		assertFalse(tree.getRoot().getCheckBox().isSelected());
		assertFalse(shown(tree, (TreeTableNode) tree.getNodeMap().get("test:1")));
	}
	@Test
	public void selectionEnablesTheOkOfTheHostingDialog()
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The host gives its own ButtonBar so the test can read the OK button's state after each
		// change to the selection.
		DisplayContext host = new DisplayContext(null) {
			final ButtonBar bar = new ButtonBar(1L, this);
			{
				core = new javax.swing.JPanel();
			}
			@Override
			public ButtonBar getButtonBar()
			{
				return bar;
			}
		};
		DialogHelper.showDialog(new EditDialog(), host, "t", false, false, null, null);
		host.getButtonBar().getOkButton().setEnabled(false);
		// Selecting a node enables OK, and unchecking the spec root disables it again.
		dispatch(host, 1, "<selection><object id='1'/></selection>", false);
		assertTrue(host.getButtonBar().getOkButton().isEnabled());

		ReadOnlySpecPanel p = spec(host);
		p.getTreeFactory().getRoot().getCheckBox().setSelected(false);
		assertFalse(host.getButtonBar().getOkButton().isEnabled());
	}
	@Test
	public void clientStartShowsATabForEachDispatchAndTheSpecTree() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		StubServer server = new StubServer(0, new File("stubs/sample-data.xml"));
		String xml = (String) AuditLogger.connect(server.getUrl()).call("workspace.get");
		MainFrame frame = new MainFrame(server.getUrl(), CXmlDocumentFactory.createXMLDoc(xml).getFirstChild());
		// The server is stopped before the tabs are checked, so the twelve dispatch tabs and the
		// Specifications tab must exist once the constructor returns.
		server.stop();
		for( int id = 1; id <= 12; ++id)
		{
			assertTrue(frame.tabs.indexOfTab("Dispatch " + id) >= 0);
		}
		assertTrue(frame.tabs.indexOfTab("Specifications") >= 0);
		frame.dispose();
	}
}
