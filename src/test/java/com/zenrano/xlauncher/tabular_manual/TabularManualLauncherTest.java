/*
 * Drives the tabular manual launcher end to end: each test starts a stub server with sample data,
 * connects the logger, loads a launcher and builds its GUI, then clicks buttons found by action
 * command and checks panel colours and the XML the server recorded. Static helpers, also used by
 * the step launcher's tests, start a local mail server, open and close modal dialogs through a
 * background click thread, and search component trees. Static settings a test changes are put back
 * after each test.
 */
package com.zenrano.xlauncher.tabular_manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import acme.AppContext;
import acme.AuditLogger;
import acme.BasePanel;
import acme.DialogHelper;
import acme.EditDialog;
import acme.EditorPresenter;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xstudio_agent.AgentHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import stub.StubServer;

public class TabularManualLauncherTest {

	StubServer server;
	CLauncherImpl launcher;
	CGuiBuilder builder;
	/**
	 * Set by openDialog and joined by close; static so the step launcher's tests share the same
	 * pair.
	 */
	public static Thread clicking;

	@Before
	public void start() throws Exception {
		server = new StubServer(0, new File("stubs/sample-data.xml"));
		AuditLogger.connect(server.getUrl());
		launcher = AgentHost.load(new CLauncherImpl(), 1);
		builder = new CGuiBuilder(launcher);
	}

	@After
	public void stop() {
		server.stop();
		// These settings are static, so they are reset for the next test, and any open dialogs are
		// closed.
		AppContext.settings.emailNotificationPerFailedTestcase = false;
		AppContext.defectTrackerType[0] = 1;
		DialogHelper.dialogs.closeAll();
	}

	@Test
	public void resultButtonColoursTheTestcaseAndRecordsTheExecution() throws Exception {
		launcher.hashmapTestcaseIdCommentTextPane.get(100).setText("leaks at the flange");
		// Action commands join the testcase id and the action, here marking testcase 100 as
		// failed.
		click("100_result_failure");

		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.hashmapTestcaseIdTestcasePanel.get(100).getBackground());
		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE, launcher.hashmapTestcaseIdStepLabel.get(100).getBackground());
		// The failure is recorded as result 2 with the comment typed before the click, and test 10
		// takes the same result.
		Element execution = (Element) server.node("//testcase[@id=100]/execution");
		assertEquals("2", execution.getAttribute("result"));
		assertEquals("leaks at the flange", ((Element) execution.getFirstChild()).getAttribute("comment"));
		assertEquals("2", ((Element) server.node("//test[@id=10]")).getAttribute("result"));

		click("100_result_indefinite");
		assertEquals(IConstantsStyle.COLOR_RESULT_INDEFINITE, launcher.hashmapTestcaseIdTestcasePanel.get(100).getBackground());
		// 100 indefinite and 101 a success as loaded: a mix
		assertEquals("3", ((Element) server.node("//test[@id=10]")).getAttribute("result"));
	}

	@Test
	public void failureSendsTheMailWithTheMessageAttachmentsOnlyWhenOn() throws Exception {
		GreenMail mail = startMail();
		try {
			// This failure is clicked before notification is switched on.
			click("101_result_failure");
			AppContext.settings.emailNotificationPerFailedTestcase = true;
			click("100_result_success");
			click("101_result_failure");

			// Mail is sent apart from the click, so the test waits up to ten seconds for the first
			// message.
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(3, received.length);
			assertEquals("operator@example.com", GreenMailUtil.getAddressList(received[0].getAllRecipients()).split(",")[0].trim());
			assertTrue(GreenMailUtil.getAddressList(received[0].getAllRecipients()).contains("quality@example.com"));
			String body = GreenMailUtil.getBody(((MimeMultipart) received[0].getContent()).getBodyPart(0));
			assertTrue(body, body.contains("TC_101") && body.contains("2. Relief valve") && body.contains("Pump firmware 2.3 acceptance")
				&& body.contains("[8]") && body.contains("failure"));
			// The first body part is the text and the second the attached log file.
			assertEquals("relief-log.txt", ((MimeMultipart) received[0].getContent()).getBodyPart(1).getFileName());
		} finally {
			mail.stop();
		}
	}

	@Test
	public void resetAllShowsAndRecordsTheResultOnEveryTestcase() throws Exception {
		// Resetting twice gives each testcase two executions; the first, from the not-executable
		// reset, is the one the last check reads with result 4.
		click("_resetAllTestcaseToNotExecutable");
		click("_resetAllTestcaseToNotExecuted");

		for (int testcaseId : new int[] { 100, 101, 200 }) {
			assertEquals(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED, launcher.hashmapTestcaseIdTestcasePanel.get(testcaseId).getBackground());
			assertEquals(IConstantsStyle.COLOR_PANEL_BACKGROUND, launcher.hashmapTestcaseIdCheckLabel.get(testcaseId).getBackground());
			assertEquals(2, server.nodes("//testcase[@id=" + testcaseId + "]/execution").getLength());
			assertEquals("0", ((Element) server.node("//testcase[@id=" + testcaseId + "]")).getAttribute("result"));
		}
		assertEquals("4", ((Element) server.node("//test[@id=20]/testcase/execution")).getAttribute("result"));
	}

	@Test
	public void createBugFilesTheDefectForTheTestAndShowsItsLink() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		launcher.hashmapTestcaseIdCommentTextPane.get(100).setText("gauge stuck");

		// The click opens a modal dialog, so it runs on its own thread while the test reads the
		// prefilled values.
		EditorPresenter editor = openDialog(() -> click("100_createbug_x"));
		String title = (String) editor.getValues().get("title");
		assertTrue(title, title.contains("TC_100") && title.contains("CS_1") && title.contains("gauge stuck"));
		assertTrue(((String) editor.getValues().get("description")).contains("Hold 6 bar for 10 minutes"));
		close(editor);

		// Filing the bug also marks the testcase failed, and the new defect's title ends with the
		// comment.
		assertEquals("2", ((Element) server.node("//testcase[@id=100]")).getAttribute("result"));
		assertTrue(server.node("/data/defect[@id=3]/title").getTextContent().endsWith("[/u]\ngauge stuck"));
		assertEquals(2, launcher.hashmapTestcaseIdTestDefectsInCurrentSessionPanel.get(100).getComponentCount());
	}

	@Test
	public void linkBugLinksTheDefectGiven() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		EditorPresenter editor = openDialog(() -> click("200_linkbug_x"));
		((JTextArea) find(editor.getCore(), JTextArea.class, null)).setText("2");
		close(editor);

		assertTrue(server.node("/data/defectLink[@defect=2][@test=20][@session=1]") != null);
		assertTrue(launcher.hashmapTestcaseIdTestDefectsInCurrentSessionLabel.get(200).isVisible());
		assertEquals("#2 Gauge reading drifts", ((AbstractButton) launcher.hashmapTestcaseIdTestDefectsInCurrentSessionPanel.get(200).getComponent(0)).getText());
	}

	@Test
	public void viewOpensTheAssetAndTheTrackersDefect() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		click("20_view_asset_2");
		assertEquals("PG-1182", lastDialogValues().get("serial"));

		// With this tracker type the test bug button opens the defect in a dialog; stop puts the
		// type back to 1.
		AppContext.defectTrackerType[0] = 3;
		click("10_view_testbug_1");
		assertEquals("Relief valve opens late", lastDialogValues().get("title"));
	}

	/** Starts the mail server on a free loopback port, the settings' SMTP port. */
	public static GreenMail startMail() throws Exception {
		// Binding port 0 lets the system pick a free port, which is released before the mail
		// server binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			AppContext.settings.smtpPort = socket.getLocalPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup(AppContext.settings.smtpPort, "127.0.0.1", "smtp"));
		mail.start();
		return mail;
	}

	public static java.util.Hashtable lastDialogValues() throws Exception {
		// Running an empty task on the event thread and waiting for it lets the dialog opened by
		// the last click appear first.
		SwingUtilities.invokeAndWait(() -> { });
		return ((EditorPresenter) ((EditDialog) DialogHelper.dialogs.lastElement()).getPanel()).getValues();
	}

	/** Clicks, leaving the modal dialog open, and returns the dialog's panel. */
	@SuppressWarnings("unchecked")
	public static <T extends BasePanel> T openDialog(final Runnable click) throws Exception {
		// doClick does not return while the modal dialog is open, so the click runs on this thread
		// and the test thread polls every 50 ms until the newest dialog is visible.
		clicking = new Thread(click);
		clicking.start();
		while (DialogHelper.dialogs.isEmpty() || !((EditDialog) DialogHelper.dialogs.lastElement()).isVisible()) {
			Thread.sleep(50);
		}
		return (T) ((EditDialog) DialogHelper.dialogs.lastElement()).getPanel();
	}

	/** Presses OK and waits until the listener is done with the dialog's command. */
	public static void close(final EditorPresenter editor) throws Exception {
		SwingUtilities.invokeAndWait(() -> editor.submit());
		// Joining waits for the click's listener to finish the work that follows the dialog, such
		// as the server calls, before the test checks results.
		clicking.join();
	}

	void click(final String command) {
		((AbstractButton) find(builder.getMainPanel(), AbstractButton.class, command)).doClick(0);
	}

	/**
	 * Depth-first search that returns the first component of the kind; a null command accepts any,
	 * and the cast to AbstractButton is reached only when a command is given, so kinds such as
	 * JTextArea can be found with null.
	 */
	public static Component find(final Container container, final Class kind, final String command) {
		for (Component component : container.getComponents()) {
			if (kind.isInstance(component) && (command == null || command.equals(((AbstractButton) component).getActionCommand()))) {
				return component;
			}
			if (component instanceof Container) {
				Component found = find((Container) component, kind, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
