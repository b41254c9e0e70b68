/*
 * Tests DeleteAttachmentPanel in its two uses: deleting the attachments of the document shown in a
 * DocumentView, and deleting the documents selected in the tree table. Each test starts a new
 * server from sample-data.xml, connects AuditLogger to it and builds a client session whose
 * controller supplies the tree, so no test sees another's deletions. A test submits the panel,
 * then checks the server's data, the tree and the first logged event. Some tests set userId to 2
 * to reach the refused cases, and stop puts it back to 1.
 */
package acme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xlauncher.tabular_manual.TabularManualLauncherTest;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import stub.StubServer;

public class DeleteAttachmentPanelTest
{
	StubServer server;
	/**
	 * The session is built on this panel, so its enabled state tells whether a submit locked the
	 * session.
	 */
	JPanel window = new JPanel();
	TreeTable tree;

	@Before
	public void start() throws Exception
	{
		server = new StubServer(0, new File("stubs/sample-data.xml"));
		AuditLogger.connect(server.getUrl());
		AppContext.session = new ClientSession(window, new SessionController("Documents"));
		tree = AppContext.session.getController().getTreeTable();
	}
	@After
	public void stop()
	{
		server.stop();
		// Without this reset, a test that set user 2 would leave it set for the next test.
		AppContext.userId = 1;
	}
	/**
	 * Replaces the selection with the nodes found in nodesById under keys such as "document:3", in
	 * the order given.
	 */
	void select(int... documents)
	{
		tree.clearSelection();
		for( int document : documents )
			tree.addSelectionPath(new TreePath(((TreeTableNode) AppContext.nodesById.get("document:" + document)).getPath()));
	}
	/**
	 * The view is built after the selection, so it shows only the document just selected.
	 */
	DocumentView viewOf(int document)
	{
		select(document);
		return new DocumentView(tree);
	}
	/**
	 * The panel's confirmation text is read from the first component of its core, which these
	 * tests expect to be a JLabel.
	 */
	static String text(BasePanel panel)
	{
		return ((JLabel) panel.getCore().getComponent(0)).getText();
	}
	/**
	 * Gives null when nothing was logged, which the unlogged tests assert.
	 */
	Element logged() throws Exception
	{
		return (Element) server.node("/data/log/event");
	}
	/**
	 * Counts on the server side, so a deletion is checked in the stored data and not only in the
	 * client model.
	 */
	int attachments(int document) throws Exception
	{
		return server.nodes("/data/documents/document[@id='" + document + "']/attachment").getLength();
	}
	@Test
	public void okDeletesTheAttachmentsAndLogsTheirTypes() throws Exception
	{
		DocumentView view = viewOf(1);
		DeleteAttachmentPanel panel = new DeleteAttachmentPanel(view);
		// Document 1 has attachments 11, 12 and 13, which submit removes from both the server and
		// the view's model, then logs event 92 for id 1 with the two types [pdf, txt].
		assertTrue(text(panel).contains("11, 12, 13"));
		panel.submit();
		assertEquals(0, attachments(1));
		assertTrue(view.getModel().getAttachments().getIds().isEmpty());
		assertEquals("92", logged().getAttribute("event"));
		assertEquals("[pdf, txt]", logged().getAttribute("details"));
		assertEquals("1", logged().getAttribute("id"));
	}
	@Test
	public void attachmentsTheCheckerRefusesAreDeletedUnlogged() throws Exception
	{
		// With user 2 the attachments are still deleted, but no event is logged.
		AppContext.userId = 2;
		new DeleteAttachmentPanel(viewOf(2)).submit();
		assertEquals(0, attachments(2));
		assertNull(logged());
	}
	@Test
	public void okDeletesTheDocumentsOfTheTreeAndLogsTheirNames() throws Exception
	{
		select(1, 3);
		DeleteAttachmentPanel panel = new DeleteAttachmentPanel(tree);
		// The trailing "<" checks that the listed ids end at 3. Of the three documents only
		// Release notes stays, in the tree and in document.list, and the names of the two deleted
		// ones are logged.
		assertTrue(text(panel).contains("1, 3<"));
		panel.submit();
		assertEquals(1, tree.getRootNode().getChildCount());
		assertEquals("Release notes", ((NodeData) ((TreeTableNode) tree.getRootNode().getChildAt(0)).getUserObject()).getName());
		assertEquals(1, ((Object[]) AuditLogger.getInstance().call("document.list")).length);
		assertEquals("[Test plan, Glossary]", logged().getAttribute("details"));
	}
	@Test
	public void workspaceInState10LocksTheSessionAndKeepsTheDocuments() throws Exception
	{
		((Element) server.node("/data/workspace")).setAttribute("state", "10");
		select(1, 2, 3);
		new DeleteAttachmentPanel(tree).submit();
		assertFalse(window.isEnabled());
		assertEquals(3, tree.getRootNode().getChildCount());
		assertEquals(3, ((Object[]) AuditLogger.getInstance().call("document.list")).length);
		assertEquals("92", logged().getAttribute("event"));

		((Element) server.node("/data/workspace")).setAttribute("state", "1");
		new DeleteAttachmentPanel(tree).submit();
		assertTrue(window.isEnabled());
		assertEquals(0, tree.getRootNode().getChildCount());
	}
	@Test
	public void documentsTheCheckerRefusesStayUnlogged() throws Exception
	{
		AppContext.userId = 2;
		select(1, 2, 3);
		new DeleteAttachmentPanel(tree).submit();
		assertEquals(3, tree.getRootNode().getChildCount());
		assertNull(logged());
	}
	@Test
	public void dialogClosesWhetherOkFindsNoAttachmentsOrCancelIsPressed() throws Exception
	{
		// Needs a display because the dialogs are real windows. Document 3 has no attachments, so
		// OK just closes the dialog and logs nothing.
		assumeFalse(GraphicsEnvironment.isHeadless());
		DeleteAttachmentPanel empty = new DeleteAttachmentPanel(viewOf(3));
		DialogHelper.showDialog(new EditDialog(), empty, "", false, false, null, null);
		empty.getButtonBar().getOkButton().doClick();
		assertTrue(DialogHelper.dialogs.isEmpty());
		assertNull(logged());

		DeleteAttachmentPanel cancelled = new DeleteAttachmentPanel(viewOf(1));
		DialogHelper.showDialog(new EditDialog(), cancelled, "", false, false, null, null);
		cancelled.getButtonBar().getCancelButton().doClick();
		assertTrue(DialogHelper.dialogs.isEmpty());
		assertEquals(3, attachments(1));
	}
	@Test
	public void okOnAType50ElementClosesEveryDialogAndDeletesNothing() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		// A second dialog is opened first, so the assertion shows that submit closes every open
		// dialog and not just its own.
		DialogHelper.showDialog(new EditDialog(), new BasePanel(null) {{ core = new JPanel(); }}, "", false, false, null, null);
		DeleteAttachmentPanel panel = new DeleteAttachmentPanel(viewOf(1),
			new TreeTableNode(new NodeData((short) 50, 1, "message attachment")));
		DialogHelper.showDialog(new EditDialog(), panel, "", false, false, null, null);
		panel.submit();
		assertTrue(DialogHelper.dialogs.isEmpty());
		assertEquals(3, attachments(1));
	}
	@Test
	public void clientStartShowsTheDocumentsTab() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The frame is built from the workspace XML the server returns; its tree has three nodes
		// besides the root.
		MainFrame frame = new MainFrame(server.getUrl(), CXmlDocumentFactory.createXMLDoc(
			(String) AuditLogger.getInstance().call("workspace.get")).getFirstChild());
		assertEquals("Documents", frame.tabs.getTitleAt(0));
		assertEquals(3, AppContext.session.getController().getTreeFactory().getAllNodes().size() - 1);
		TreeTable shown = AppContext.session.getController().getTreeTable();
		shown.setSelectionPath(new TreePath(((TreeTableNode) AppContext.nodesById.get("document:2")).getPath()));
		// Locking disables the tabs but leaves the frame enabled.
		AppContext.session.lock();
		assertFalse(frame.tabs.isEnabled());
		assertTrue(frame.isEnabled());
		// The delete button is the second component of the first panel in the first tab. The
		// dialog it opens is cancelled on the event thread, and the join waits for the click to
		// end before the selection, still document 2, is checked.
		final JButton delete = (JButton) ((JPanel) ((JPanel) frame.tabs.getComponentAt(0)).getComponent(0)).getComponent(1);
		final DeleteAttachmentPanel confirm = TabularManualLauncherTest.openDialog(() -> delete.doClick(0));
		SwingUtilities.invokeAndWait(() -> confirm.getButtonBar().getCancelButton().doClick());
		TabularManualLauncherTest.clicking.join();
		assertEquals(2, ((NodeData) shown.getTreeTableNode().getUserObject()).getId());
		frame.dispose();
	}
}
