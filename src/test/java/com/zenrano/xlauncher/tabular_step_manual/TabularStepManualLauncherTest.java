/*
 * Drives the tabular step launcher the same way, reusing the manual launcher tests' helpers: it
 * clicks buttons named by testcase and step, then checks step and testcase colours and the steps
 * the server recorded in the newest execution. Step keys join the testcase id and a step index
 * from 0, while step reads XPath positions from 1, so key 100-1 is step(100, 2).
 */
package com.zenrano.xlauncher.tabular_step_manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static com.zenrano.xlauncher.tabular_manual.TabularManualLauncherTest.*;

import acme.AppContext;
import acme.AuditLogger;
import acme.DialogHelper;
import acme.EditDialog;
import acme.EditorPresenter;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xstudio_agent.AgentHost;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import stub.StubServer;

public class TabularStepManualLauncherTest {

	StubServer server;
	CLauncherImpl launcher;
	CGuiBuilder builder;

	@Before
	public void start() throws Exception {
		server = new StubServer(0, new File("stubs/sample-data.xml"));
		AuditLogger.connect(server.getUrl());
		launcher = AgentHost.load(new CLauncherImpl(), 1);
		builder = new CGuiBuilder(launcher);
	}

	@After
	public void stop() {
		// Resets the shared mail flag and closes dialogs so later tests start from the defaults.
		server.stop();
		AppContext.settings.emailNotificationPerFailedTestcase = false;
		DialogHelper.dialogs.closeAll();
	}

	@Test
	public void stepResultColoursTheStepAndRecordsEveryStep() throws Exception {
		launcher.hashmapTestcaseIdStepIndexCommentTextPane.get("100-1").setText("drops to 5.8 bar");
		click("100-1_result_failure");

		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.hashmapTestcaseIdStepIndexCheckPanel.get("100-1").getBackground());
		// Only the clicked step changes; step 100-0 stays not executed, yet the testcase and its
		// result label take the failure colour.
		assertEquals(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED, launcher.hashmapTestcaseIdStepIndexStepPanel.get("100-0").getBackground());
		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.hashmapTestcaseIdTestcasePanel.get(100).getBackground());
		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.hashmapTestcaseIdResultLabel.get(100).getBackground());
		assertEquals("2", execution(100).getAttribute("result"));
		// The recorded step carries the action and check text from the sample data and the comment
		// typed into that step's pane.
		Element step = step(100, 2);
		assertEquals("2", step.getAttribute("result"));
		assertEquals("Hold 6 bar for 10 minutes", step.getAttribute("action"));
		assertEquals("The pressure stays within 0.1 bar of 6 bar", step.getAttribute("check"));
		assertEquals("drops to 5.8 bar", step.getAttribute("comment"));
		assertEquals("0", step(100, 1).getAttribute("result"));
	}

	@Test
	public void testcaseWithoutStepsIsRecordedWithOneStep() throws Exception {
		launcher.hashmapTestcaseIdCommentTextPane.get(200).setText("at 4 degrees");
		// A testcase with no steps uses its own comment pane and is recorded as a single step.
		click("200_result_success");

		assertEquals(IConstantsStyle.COLOR_RESULT_SUCCESS, launcher.hashmapTestcaseIdTestcasePanel.get(200).getBackground());
		assertEquals(1, execution(200).getElementsByTagName("step").getLength());
		assertEquals("at 4 degrees", step(200, 1).getAttribute("comment"));
		assertEquals("1", ((Element) server.node("//test[@id=20]")).getAttribute("result"));
	}

	@Test
	public void resetAllStepsSetsEveryStepThenTheTestcase() throws Exception {
		click("100-0_result_failure");
		// Marks both steps of 100 successful, overriding the failure just clicked, and the
		// testcase follows.
		click("100_resetAllStep_success");

		for (String key : new String[] { "100-0", "100-1" }) {
			assertEquals(IConstantsStyle.COLOR_RESULT_SUCCESS, launcher.hashmapTestcaseIdStepIndexResultPanel.get(key).getBackground());
		}
		assertEquals(IConstantsStyle.COLOR_RESULT_SUCCESS, launcher.hashmapTestcaseIdTestcasePanel.get(100).getBackground());
		assertEquals("1", ((Element) server.node("//testcase[@id=100]")).getAttribute("result"));
		assertEquals("1", step(100, 1).getAttribute("result"));
	}

	@Test
	public void resetAllTestcasesSetsEveryTestcase() throws Exception {
		click("_resetAllTestcaseToNotExecutable");

		for (int testcaseId : new int[] { 100, 101, 200 }) {
			assertEquals(IConstantsStyle.COLOR_RESULT_NOT_EXECUTABLE, launcher.hashmapTestcaseIdTestcasePanel.get(testcaseId).getBackground());
			assertEquals("4", ((Element) server.node("//testcase[@id=" + testcaseId + "]")).getAttribute("result"));
		}
		// The testcase reset reaches the steps too.
		assertEquals("4", step(100, 2).getAttribute("result"));
	}

	@Test
	public void stepsGiveTheTestcaseResult() {
		// Each row holds two step results and expected the testcase result: none run gives 0, both
		// not executable 4, a failure with 1 or 4 gives 2, both successful 1, and mixes such as 1
		// with 0, 0 with 4 or 1 with 3 give 3.
		short[][] steps = { { 0, 0 }, { 4, 4 }, { 1, 2 }, { 2, 4 }, { 1, 1 }, { 1, 0 }, { 0, 4 }, { 1, 3 } };
		short[] expected = { 0, 4, 2, 2, 1, 3, 3, 3 };
		// The map of step results is changed in place, so the listener reads the new pair on each
		// call.
		HashMap results = launcher.hashmapAlreadyExecutedTestcaseStepResults.get(100);

		for (int i = 0; i < steps.length; i++) {
			results.put(0, steps[i][0]);
			results.put(1, steps[i][1]);
			assertEquals("case " + i, expected[i], ((CGuiActionListener) launcher.listener).updateTestcaseColor_WithProcedure(100));
		}
	}

	@Test
	public void stepFailureMailsItsSteps() throws Exception {
		GreenMail mail = startMail();
		try {
			AppContext.settings.emailNotificationPerFailedTestcase = true;
			// Success first, then failure, leaves the step failed, which triggers the mail.
			click("101-0_result_success");
			click("101-0_result_failure");

			assertTrue(mail.waitForIncomingEmail(10000, 1));
			assertEquals(3, mail.getReceivedMessages().length);
			String body = GreenMailUtil.getBody(((MimeMultipart) mail.getReceivedMessages()[0].getContent()).getBodyPart(0));
			// Step lines in the body show the result followed by the action.
			assertTrue(body, body.contains("TC_101") && body.contains("failure  Raise the pressure slowly to 8 bar"));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void createBugOnAStepTitlesItWithTheStepsComment() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		launcher.hashmapTestcaseIdStepIndexCommentTextPane.get("100-0").setText("gauge stuck");

		submitDialog("100-0_createbug_x", null);

		assertEquals("2", step(100, 1).getAttribute("result"));
		assertTrue(server.node("/data/defect[@id=3]/title").getTextContent().endsWith("[/u]\ngauge stuck"));
		assertTrue(server.node("/data/defectLink[@defect=3][@test=10][@session=1]") != null);
	}

	@Test
	public void linkBugOnAStepLinksItAndShowsItsLink() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		submitDialog("101-0_linkbug_x", "2");

		assertEquals("2", step(101, 1).getAttribute("result"));
		assertTrue(server.node("/data/defectLink[@defect=2][@test=10][@session=1]") != null);
		assertEquals(2, launcher.hashmapTestcaseIdTestDefectsInCurrentSessionPanel.get(101).getComponentCount());
	}

	@Test
	public void viewOpensTheAsset() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		click("10_view_asset_1");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("TB-0003", ((EditorPresenter) ((EditDialog) DialogHelper.dialogs.lastElement()).getPanel()).getValues().get("serial"));
	}

	/** Clicks the command's button and presses OK in its modal dialog, with the text in its first field if any. */
	void submitDialog(final String command, final String text) throws Exception {
		EditorPresenter editor = openDialog(() -> click(command));
		if (text != null) {
			// The dialog is already showing, so the text is set on the event thread.
			SwingUtilities.invokeAndWait(() -> ((JTextArea) find(editor.getCore(), JTextArea.class, null)).setText(text));
		}
		close(editor);
	}

	Element execution(final int testcaseId) throws Exception {
		// last() picks the newest execution, since each click records another.
		return (Element) server.node("//testcase[@id=" + testcaseId + "]/execution[last()]");
	}

	/** @return the step, from 1, of the testcase's last execution */
	Element step(final int testcaseId, final int index) throws Exception {
		return (Element) server.node("//testcase[@id=" + testcaseId + "]/execution[last()]/step[" + index + "]");
	}

	void click(final String command) {
		((AbstractButton) find(builder.getMainPanel(), AbstractButton.class, command)).doClick(0);
	}
}
