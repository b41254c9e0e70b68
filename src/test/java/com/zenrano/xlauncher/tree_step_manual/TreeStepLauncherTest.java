/*
 * Tests of the launcher's tree-and-step panel that press its buttons by action command and check
 * three things: the colours of the Swing panels, the results held in the tree, and the XML data
 * that a StubServer on loopback keeps. Before each test a new server loads sample-data.xml, the
 * audit logger is pointed at it, and a launcher and GuiBuilder are built over it. After each test
 * the server stops and the static AppContext settings that some tests change go back to their
 * defaults. The helpers find, openDialog, close, startMail and lastDialogValues come from the
 * static import.
 */
package com.zenrano.xlauncher.tree_step_manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static com.zenrano.xlauncher.tabular_manual.TabularManualLauncherTest.*;

import acme.AppContext;
import acme.AuditLogger;
import acme.DialogHelper;
import acme.EditDialog;
import acme.EditorPresenter;
import acme.NodeData;
import acme.TreeItemData;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xstudio_agent.AgentHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import stub.StubServer;

public class TreeStepLauncherTest {

	StubServer server;
	CLauncherImpl launcher;
	CGuiBuilder builder;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and getUrl reports the port actually bound.
		// Each test parses the file again, so changes to the data never carry over to the next
		// test.
		server = new StubServer(0, new File("stubs/sample-data.xml"));
		AuditLogger.connect(server.getUrl());
		launcher = AgentHost.load(new CLauncherImpl(), 1);
		builder = new CGuiBuilder(launcher);
	}

	@After
	public void stop() {
		server.stop();
		// AppContext fields are static and shared by every test, so the mail and tracker settings
		// changed by single tests are put back here.
		AppContext.settings.emailNotificationPerFailedTestcase = false;
		AppContext.defectTrackerType[0] = 1;
		DialogHelper.dialogs.closeAll();
	}

	@Test
	public void stepResultColoursTheStepTheTestcaseAndTheTreeAndRecordsIt() throws Exception {
		// The comment is typed before the click so the recorded step carries it, as the last
		// assertions check.
		launcher.hashmapStepIndexCommentTextPane.get(0).setText("pump starts late");
		click("100-0_result_success");

		assertEquals(IConstantsStyle.COLOR_RESULT_SUCCESS, launcher.hashmapStepIndexCheckPanel.get(0).getBackground());
		// a success and a step not executed: indefinite, as its test with 101 a success as loaded
		assertEquals(IConstantsStyle.COLOR_RESULT_INDEFINITE, launcher.testcasePanel.getBackground());
		// Result codes as the assertions pair them with colours: 1 success, 2 failure, 3
		// indefinite, 4 not executable. Type 7 is a testcase and 6 a test.
		assertEquals(3, result(7, 100));
		assertEquals(3, result(6, 10));
		Element execution = (Element) server.node("//testcase[@id=100]/execution");
		assertEquals("3", execution.getAttribute("result"));
		// The first step of the execution is step 0 with the typed comment, and the last is step 1
		// with its action text.
		assertEquals("pump starts late", ((Element) execution.getFirstChild()).getAttribute("comment"));
		assertEquals("Hold 6 bar for 10 minutes", ((Element) execution.getLastChild()).getAttribute("action"));

		// With both steps now a success, testcase 100 becomes 1, and so does test 10 in the data.
		click("100-1_result_success");
		assertEquals(1, result(7, 100));
		assertEquals("1", ((Element) server.node("//test[@id=10]")).getAttribute("result"));
	}

	@Test
	public void testcaseWithoutStepsRecordsItsResultAndComment() throws Exception {
		// Testcase 200 has no steps, so its comment is typed in the testcase's own pane and is
		// stored as a single step element.
		builder.select(NodeData.create((short) 7, 200));
		launcher.commentTextPane.setText("no start below 5 degrees");
		click("200_result_failure");

		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.testcasePanel.getBackground());
		assertEquals(2, result(6, 20));
		Element step = (Element) server.node("//testcase[@id=200]/execution/step");
		assertEquals("no start below 5 degrees", step.getAttribute("comment"));
		assertEquals("2", ((Element) server.node("//test[@id=20]")).getAttribute("result"));
	}

	@Test
	public void resetAllStepsSetsEachStep() throws Exception {
		click("100_resetAllStep_failure");

		for (int i = 0; i < 2; i++) {
			assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.hashmapStepIndexStepPanel.get(i).getBackground());
		}
		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.resultLabel.getBackground());
		// Counts steps with result 2 inside a failed execution of testcase 100, so 2 means both
		// steps were recorded as failures.
		assertEquals(2, server.nodes("//testcase[@id=100]/execution[@result=2]/step[@result=2]").getLength());
	}

	@Test
	public void resetAllTestcasesSetsAndRecordsEveryTestcase() throws Exception {
		// The action command has no id before the underscore because it applies to every testcase
		// in the tree.
		click("_resetAllTestcaseToNotExecutable");

		for (int testcaseId : new int[] { 100, 101, 200 }) {
			assertEquals(4, result(7, testcaseId));
			assertEquals("4", ((Element) server.node("//testcase[@id=" + testcaseId + "]")).getAttribute("result"));
		}
		assertEquals(4, result(6, 10));
		// the testcase on show is shown again, its steps not executable
		assertEquals(IConstantsStyle.COLOR_RESULT_NOT_EXECUTABLE, launcher.hashmapStepIndexStepPanel.get(1).getBackground());
		assertEquals(2, launcher.hashmapStepIndexStepPanel.size());
	}

	@Test
	public void failureSendsTheMail() throws Exception {
		// The finally block stops the mail server even when an assertion fails, so its port is
		// free for later tests.
		GreenMail mail = startMail();
		try {
			AppContext.settings.emailNotificationPerFailedTestcase = true;
			click("100-1_result_failure");

			// The wait returns false if no mail arrives within 10 seconds.
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			String body = GreenMailUtil.getBody(mail.getReceivedMessages()[0]);
			assertTrue(body, body.contains("TC_100") && body.contains("Hold 6 bar for 10 minutes"));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void createBugFilesTheDefectAndRefreshesTheTreeAtTheTestcase() throws Exception {
		// Dialogs and windows need a display, so the test is skipped on a headless machine.
		assumeFalse(GraphicsEnvironment.isHeadless());
		launcher.hashmapStepIndexCommentTextPane.get(1).setText("pressure drops");
		// Sizing, laying out and painting the split pane off screen at 800×600 gives the divider a
		// position, which the last assertion checks is still 250 after the refresh.
		JSplitPane split = (JSplitPane) find(builder.getMainPanel(), JSplitPane.class, null);
		split.setSize(800, 600);
		split.doLayout();
		split.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		EditorPresenter editor = openDialog(() -> click("100-1_createbug_x"));
		String title = (String) editor.getValues().get("title");
		assertTrue(title, title.contains("TC_100") && title.contains("pressure drops"));
		close(editor);

		// The new defect gets id 3, one more than the greatest defect id in the data
		// (SessionHandler.nextId), and is linked to test 10 in session 1.
		assertTrue(server.node("/data/defectLink[@defect=3][@test=10][@session=1]") != null);
		assertEquals(2, result(7, 100));
		// After the refresh the tree selection is back on testcase 100.
		assertEquals("testcase:100", ((NodeData) builder.getTreePanel().getTreeFactory().getSelectedNode().getUserObject()).getUniqueId());
		assertTrue(find(builder.getMainPanel(), AbstractButton.class, "10_view_testbug_3") != null);
		split.doLayout();
		assertEquals(250, split.getDividerLocation());
	}

	@Test
	public void linkBugLinksTheDefectGiven() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		builder.select(NodeData.create((short) 7, 200));
		EditorPresenter editor = openDialog(() -> click("200_linkbug_x"));
		((JTextArea) find(editor.getCore(), JTextArea.class, null)).setText("2");
		close(editor);

		assertTrue(server.node("/data/defectLink[@defect=2][@test=20][@session=1]") != null);
		assertTrue(find(builder.getMainPanel(), AbstractButton.class, "20_view_testbug_2") != null);
		// Selecting testcase 100 still shows defect 1 of test 10, so linking defect 2 to test 20
		// left the other links as they were.
		builder.select(NodeData.create((short) 7, 100));
		assertTrue(find(builder.getMainPanel(), AbstractButton.class, "10_view_testbug_1") != null);
	}

	@Test
	public void uploadStoresTheFileAndShowsItsLink() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File file = File.createTempFile("flow", ".txt");
		Files.writeString(file.toPath(), "12 l/min");
		// doClick runs the listeners on the calling thread and the file chooser blocks until it is
		// closed, so the click runs on a second thread while this one searches for the chooser.
		Thread clicking = new Thread(() -> click("100_upload_testcasemessageattachment"));
		clicking.start();
		JFileChooser chooser = null;
		while (chooser == null) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window.isVisible() && chooser == null) chooser = (JFileChooser) find(window, JFileChooser.class, null);
			}
		}
		// A final copy is needed because the lambda can capture only effectively final locals, and
		// chooser is reassigned in the loop.
		final JFileChooser shown = chooser;
		SwingUtilities.invokeAndWait(() -> { shown.setSelectedFile(file); shown.approveSelection(); });
		// Joining waits for the upload to finish before the data is checked.
		clicking.join();

		assertTrue(server.node("//messageAttachment[@testcase=100][@name='" + file.getName() + "']") != null);
		assertEquals(1, launcher.hashmapTestcaseIdMessageAttachmentsPanel.get(100).getComponentCount());
	}

	@Test
	public void viewOpensTheAssetAndTheDefect() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		click("10_view_asset_2");
		assertEquals("PG-1182", lastDialogValues().get("serial"));
		// This is set back to 1 after each test.
		AppContext.defectTrackerType[0] = 3;
		click("10_view_testbug_1");
		assertEquals("Relief valve opens late", lastDialogValues().get("title"));
	}

	short result(final int type, final int id) {
		// Finds the tree node by type and id and reads the result held in its TreeItemData.
		return ((TreeItemData) builder.getTreePanel().getTreeFactory().findNode(NodeData.create((short) type, id)).getUserObject()).getResult();
	}

	/**
	 * Finds the button whose action command matches. doClick(0) holds it pressed for no time and
	 * runs its action before returning.
	 */
	void click(final String command) {
		((AbstractButton) find(builder.getMainPanel(), AbstractButton.class, command)).doClick(0);
	}
}
