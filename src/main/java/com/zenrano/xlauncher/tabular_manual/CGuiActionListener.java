/*
 * Turns Swing action commands from a manual test-execution screen into changes to the session held
 * by a CGuiBuilder. actionPerformed first handles five bulk reset commands. Every other command is
 * split on underscores into an object id, a nature and a result or kind, and the result word
 * becomes a short code from 0 to 4. Result, createbug and linkbug commands recolor the testcase
 * through updateTestcaseColor and then persist it through updateDatabase, which records one
 * execution step and may send a failure email. Bug and upload commands rebuild link panels with
 * this listener attached, so clicks on those links come back here as view commands, while view
 * commands load attachments or open dialogs.
 */
package com.zenrano.xlauncher.tabular_manual;

import acme.AppContext;
import acme.AttachmentFileLoader;
import acme.AuditLogger;
import acme.BasePanel;
import acme.DefectViewModel;
import acme.DialogHelper;
import acme.EditDialog;
import acme.EditorPresenter;
import acme.EmailNotifier;
import acme.NodeData;
import acme.PanelUtils;
import acme.TemplateUtils;
import acme.TreeTableNode;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio_agent.ExecutionRecorder;
import com.zenrano.xstudio_agent.ExecutionMetadata;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CGuiActionListener implements ActionListener {

	/**
	 * Set once in the constructor; every action reads the session maps, the main panel or the
	 * launcher through it.
	 */
	private final CGuiBuilder	guiBuilder;

	public CGuiActionListener(final CGuiBuilder some_gui_builder) {
		guiBuilder = some_gui_builder;
	} //end constructor



	@Override
	public void actionPerformed(final ActionEvent e) {
		String s = e.getActionCommand();

		// The bulk commands use the same codes as the tokenised path below: 1 success, 2 failure,
		// 3 indefinite, 0 not executed, 4 not executable. Each must return before the split,
		// because "_resetAllTestcaseToSuccess".split("_") gives only two tokens, "" and
		// "resetAllTestcaseToSuccess", and reading tokens[2] would throw
		// ArrayIndexOutOfBoundsException.
		if (s.equals("_resetAllTestcaseToSuccess")) {
			System.out.println("clicked on all success");
			guiBuilder.session.resetAllTestcases((short) 1);
			return ;
		}

		if (s.equals("_resetAllTestcaseToFailure")) {
			System.out.println("clicked on all failure");
			guiBuilder.session.resetAllTestcases((short) 2);
			return ;
		}

		if (s.equals("_resetAllTestcaseToRelative")) {
			System.out.println("clicked on all indefinite");
			guiBuilder.session.resetAllTestcases((short) 3);
			return ;
		}

		if (s.equals("_resetAllTestcaseToNotExecuted")) {
			System.out.println("clicked on all not executed");
			guiBuilder.session.resetAllTestcases((short) 0);
			return ;
		}

		if (s.equals("_resetAllTestcaseToNotExecutable")) {
			System.out.println("clicked on all not executable");
			guiBuilder.session.resetAllTestcases((short) 4);
			return ;
		}


		// action command format: <id>_<nature>_<result or kind>[_<object id>]
		String[] tokens = s.split("_");

		// Example: "42_result_failure" gives object id "42", nature "result" and result word
		// "failure", which maps to code 2. Every command needs at least three tokens, and view
		// commands need a fourth.
		String id_objet = tokens[0];
		String id_nature = tokens[1];
		String id_result = tokens[2];

		// An unrecognised third token, such as "testbug" or "asset", leaves the code at 0. The
		// result branch would then record the testcase as not executed.
		short result = 0;

		if (id_result.equals("success")) {
			result = 1;
		}
		else if (id_result.equals("failure")) {
			result = 2;
		}
		else if (id_result.equals("indefinite")) {
			result = 3;
		}
		else if (id_result.equals("notexecutable")) {
			result = 4;
		}


		// Both ids start at -1, and testcaseid keeps -1 for commands whose first token is a test
		// id rather than a testcase id.
		int testcaseid = -1;
		int test_id = -1;

		// These commands carry a testcase id, and the test id is looked up from it. For all other
		// commands, the first token is taken directly as the test id.
		if (id_nature.equals("result") ||
			id_nature.equals("createbug") ||
			id_nature.equals("linkbug") ||
			(id_nature.equals("view") &&
				id_result.equals("testcaseattachment")) ||
			(id_nature.equals("upload") &&
				id_result.equals("testcasemessageattachment")) ||
			(id_nature.equals("view") &&
				id_result.equals("testcasemessageattachment"))  ) {

			testcaseid = Integer.parseInt(id_objet);

			// The map value is unboxed to int, so a testcase id missing from
			// hashmapTestcaseIdTestId throws NullPointerException here.
			test_id = guiBuilder.session.hashmapTestcaseIdTestId.get(testcaseid);
		}
		else {
			test_id = Integer.parseInt(id_objet);
		}


		JLabel label;
		JPanel tabPanel;

		// Both lookups run for every command, with key -1 when there is no testcase id. Only the
		// createbug and linkbug branches use these values. The upload branch replaces tabPanel
		// with the message-attachment panel.
		label = guiBuilder.session.hashmapTestcaseIdTestDefectsInCurrentSessionLabel.get(testcaseid);
		tabPanel = guiBuilder.session.hashmapTestcaseIdTestDefectsInCurrentSessionPanel.get(testcaseid);

		// The color is set before the database write. updateTestcaseColor also stores the result
		// in hashmapAlreadyExecutedTestcaseResults before updateDatabase records it.
		if (id_nature.equals("result")) {

			updateTestcaseColor(result, testcaseid);

			guiBuilder.getMainPanel().revalidate();
			guiBuilder.getMainPanel().repaint();

			updateDatabase(testcaseid, test_id, result);
		}
		else if (id_nature.equals("createbug")) {

			//filing a bug marks the testcase as failed
			result = 2;

			updateTestcaseColor(result, testcaseid);

			guiBuilder.getMainPanel().revalidate();
			guiBuilder.getMainPanel().repaint();

			//store the result before creating the bug report
			updateDatabase(testcaseid, test_id, result);

			// The wait cursor covers the building of the report text and the bug-creation dialog
			// call. It is reset once that call returns.
			guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			Vector testcase_param_values;

			// A testcase with no stored parameter values gets an empty vector, so
			// replaceParameters always receives a list.
			if (guiBuilder.session.testcaseParamValuesHashMap.get(testcaseid) != null) {
				testcase_param_values = guiBuilder.session.testcaseParamValuesHashMap.get(testcaseid);
			}
			else {
				testcase_param_values = new Vector();
			}

			JTextPane pane = guiBuilder.session.hashmapTestcaseIdCommentTextPane.get(testcaseid);

			// A testcase with no comment pane files its bug with no comment, as updateDatabase records it.
			String string_comment = pane != null ? pane.getText() : "";

			// The title term is filled with "TC_" plus the testcase id and "CS_" plus the session
			// id; for example, testcase 42 in session 7 passes "TC_42" and "CS_7".
			String string_title = AppContext.dictionary.getTerm("label.bug_generation_template._title2",
					"TC_" + testcaseid,
					"CS_" + guiBuilder.session.campaignSessionId);

			// The comment is appended under a localized heading wrapped in [u] tags, but only when
			// it is non-empty.
			if (string_comment != null && string_comment.length() > 0) {
				string_title = string_title + "\n\n" + "[u]" +
						AppContext.dictionary.getTerm("label.bug_generation_template.comment") + ":" + "[/u]\n" +
						string_comment;
			}

			String string_testcase_description = TemplateUtils.replaceParameters(
				guiBuilder.session.testcaseDescriptionLinkedHashMap.get(testcaseid), testcase_param_values);

			// The stored steps are wrapped in a testcase element inside CDATA so the grid
			// converter receives a full XML document. Parameter substitution runs on the resulting
			// HTML.
			String string_procedure = TemplateUtils.replaceParameters(
				CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml(
							"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><testcase name=\"Operating pressure\"><![CDATA[" +
							guiBuilder.session.testcaseStepsLinkedHashMap.get(testcaseid) + "]]></testcase>"),
				testcase_param_values);

			String string_description =
					AppContext.dictionary.getTerm("label.bug_generation_template.description") + ":\n\n" +
					string_testcase_description + "\n\n\n" +
					AppContext.dictionary.getTerm("label.bug_generation_template.procedure") + ":\n\n" +
					string_procedure;

			DialogHelper.showBugCreationDialog(guiBuilder.session,
				test_id,
				guiBuilder.session.getSutId(),
				guiBuilder.session.campaignSessionId,
				guiBuilder.session.instanceId,
				string_title,
				string_description);

			guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// The defect list is refreshed only for tracker types 1 and 2. For any other type, the
			// defect panel and label keep their previous state.
			if (AppContext.defectTrackerType[0] == 1 ||
				AppContext.defectTrackerType[0] == 2) {

				String defect_xml = AuditLogger.getInstance().getDefectsXml(0, "test_id=" + test_id, "" + guiBuilder.session.campaignSessionId);

				Hashtable hashtable = new Hashtable();
							
				// If parsing fails, the hashtable stays empty, so defects is null and the label is
				// hidden.
				try {
					hashtable = TemplateUtils.parseDefectsXml(0, defect_xml);
				}
				catch (Exception ex) {
				}
							
				// The parsed table is keyed by test id, boxed here as an Integer.
				Vector defects = (Vector)(hashtable.get(test_id));

				tabPanel.removeAll();

				if (defects != null && defects.size() > 0) {
					label.setVisible(true);
					// The link prefix follows the <id>_view_testbug_ format parsed above, with
					// this listener as the target. A click is therefore handled by the testbug
					// view branch, which reads the defect id from the fourth token.
					PanelUtils.addDefectLinks(defects, test_id + "_view_testbug_", this, tabPanel);
				}
				else {
					label.setVisible(false);
				}

				// The container four levels above the defect panel is revalidated so the resized
				// list is laid out again. This needs the panel to sit at least that deep in the
				// hierarchy.
				tabPanel.getParent().getParent().getParent().getParent().revalidate();
				tabPanel.getParent().getParent().getParent().getParent().revalidate();
				tabPanel.getParent().getParent().getParent().getParent().revalidate();
			}
		}
		else if (id_nature.equals("linkbug")) {

			//link case
			result = 2;

			// Linking a bug also marks the testcase as failed. Unlike createbug, the defect panel
			// is then rebuilt for every tracker type and revalidated once.
			updateTestcaseColor(result, testcaseid);

			guiBuilder.getMainPanel().revalidate();
			guiBuilder.getMainPanel().repaint();

			updateDatabase(testcaseid, test_id, result);

			guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			DialogHelper.showBugLinkDialog(test_id,
								  guiBuilder.session.getSutId(),
								  guiBuilder.session.campaignSessionId,
								  guiBuilder.session.instanceId);

			guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			String defect_xml = AuditLogger.getInstance().getDefectsXml(0, "test_id=" + test_id, "" + guiBuilder.session.campaignSessionId);

			Hashtable hashtable = new Hashtable();

			try {
				hashtable = TemplateUtils.parseDefectsXml(0, defect_xml);
			}
			catch (Exception ex) {
			}

			Vector defects = (Vector)(hashtable.get(test_id));

			tabPanel.removeAll();

			if (defects != null && defects.size() > 0) {
				label.setVisible(true);
				PanelUtils.addDefectLinks(defects, test_id + "_view_testbug_", this, tabPanel);
			}
			else {
				label.setVisible(false);
			}

			tabPanel.getParent().getParent().getParent().getParent().revalidate();
		}
		else if (id_nature.equals("upload")) {

			if (id_result.equals("testcasemessageattachment")) {
				System.out.println(" clicked upload testcase execution attachment on testcase " +
					testcaseid);

				File file = null;

				// The chooser opens in the relative "data" directory. If the user cancels, nothing
				// is uploaded, but the panel is still rebuilt from the server's list.
				JFileChooser chooser = new JFileChooser(new File("data"));

				int fileChooserAction = chooser.showOpenDialog(guiBuilder.getMainPanel());

				if (fileChooserAction == JFileChooser.APPROVE_OPTION) {
					file = chooser.getSelectedFile();
					System.out.println(" chosen file: " + file);
					ExecutionRecorder.uploadTestcaseMessageAttachment(file,
						guiBuilder.session.getCampaignSessionId(),
						testcaseid, guiBuilder.session.getInstanceId());
				}

				// The query is for this single testcase in the current session. Its result is
				// keyed by testcase id.
				Vector test_ids_vector = new Vector();

				test_ids_vector.addElement(Integer.valueOf(testcaseid));

				String result_xml = AuditLogger.getInstance().getTestcaseMessageAttachmentsXml(test_ids_vector, "" + guiBuilder.session.campaignSessionId);

				Hashtable results_hashtable =
						CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(result_xml);

				// The message-attachment panel replaces the defect panel fetched above, so the
				// rebuild touches only attachment links.
				tabPanel = guiBuilder.session.hashmapTestcaseIdMessageAttachmentsPanel.get(testcaseid);

				tabPanel.removeAll();

				// Links use the prefix <testcase id>_view_testcasemessageattachment_. A click is
				// therefore parsed with a testcase id first and opened by the last view branch.
				PanelUtils.addAttachmentLinks(tabPanel, (Vector)(results_hashtable.get(testcaseid)),
											   "" + testcaseid,
											   testcaseid + "_view_testcasemessageattachment_",
											   this);

				tabPanel.getParent().getParent().getParent().getParent().revalidate();
			}
			else if (id_result.equals("sessionmessageattachment")) {
			}
		} //____upload___
		else if (id_nature.equals("view")) {

			// Every view kind reads its item id from the fourth token, so a three-token view
			// command throws here.
			String item_id = tokens[3];

			if (id_result.equals("asset")) {

				System.out.println(" clicked view session asset " + item_id);

				// The asset node is placed under a session node built from the asset's parent id,
				// which must parse as an int or NumberFormatException is thrown.
				NodeData asset_data = new NodeData((short) 37, item_id);
				final TreeTableNode asset_tree_node = new TreeTableNode(asset_data);

				final String string_campaign_session_id =
					AuditLogger.getInstance().getAssetParentId(item_id);

				NodeData session_data = new NodeData((short) 3,
									  Integer.parseInt(string_campaign_session_id));
				final TreeTableNode session_tree_node = new TreeTableNode(session_data);

				session_tree_node.add(asset_tree_node);

				BasePanel p = new BasePanel(asset_tree_node);

				EditDialog dialog = new EditDialog();
				dialog.setMinimumSize(new Dimension(600, 700));

				final Node asset_node = AuditLogger.getInstance().getAssetNode(item_id,
											AppContext.dictionary,
											AppContext.userId + "");

				// The editor is given the asset's XML node, and the launcher is handed on so the
				// editor can reach the running session.
				final EditorPresenter editor =
					new EditorPresenter(p, null, asset_node, true);

				editor.setDialog(dialog);
				editor.setLauncher(guiBuilder.getLauncher());

				DialogHelper.showDialog(dialog, editor,
									   AppContext.dictionary.getTerm("window_title.Edit_asset"),
									   false, false, null, null);
			}
			else if (id_result.equals("sessionattachment")) {
				System.out.println(" clicked view session attachment " + item_id + " on session " + guiBuilder.getLauncher().getCampaignSessionId());

				// Each attachment kind passes its own type code to loadAttachment. A null file
				// means nothing is opened.
				final File file = AttachmentFileLoader.loadAttachment((short) 9, Integer.parseInt(item_id), false, false);

				if (file != null) {
					CUtils.openFile(file);
				}
			}
			else if (id_result.equals("testattachment")) {
				System.out.println(" clicked view test attachment " + item_id + " on test " + test_id);

				final File file = AttachmentFileLoader.loadAttachment((short) 6, Integer.parseInt(item_id), false, false);

				if (file != null) {
					CUtils.openFile(file);
				}
			}
			else if (id_result.equals("testbug")) {
				System.out.println(" clicked view bug " + item_id + " on test " + test_id);

				// Tracker type 1 opens the bug through a session/bug tree node and the bug dialog.
				// Types 3 to 15 fetch the defect XML from connector 0 and show it in an edit
				// dialog. Any other type, including 2, does nothing on a click.
				switch (AppContext.defectTrackerType[0]) {
					case 1: {

						NodeData bug_data = new NodeData((short) 10, item_id);
						TreeTableNode bug_tree_node = new TreeTableNode(bug_data);

						final String string_campaign_session_id =
							AuditLogger.getInstance().getBugParentId(item_id);

						NodeData session_data = new NodeData((short) 3,
											  Integer.parseInt(string_campaign_session_id));
						TreeTableNode session_tree_node = new TreeTableNode(session_data);

						session_tree_node.add(bug_tree_node);

						BasePanel p = new BasePanel(bug_tree_node);

						guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						DialogHelper.showBugDialog(item_id,
											   p,
											   guiBuilder.session,
											   guiBuilder.session.getSutId(),
											   guiBuilder.session.campaignSessionId,
											   guiBuilder.session.instanceId,
											   test_id);

						guiBuilder.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					} break;

					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
						{

						EditDialog dialog = new EditDialog();

						final String bug_xml = AuditLogger.getDefectConnector(0).getDefectXml(item_id);
						final Document	doc = CXmlDocumentFactory.createXMLDoc(bug_xml);

						// The first child of the parsed document is the node given to the defect
						// view model.
						Node node = doc.getFirstChild();

						final DefectViewModel model = new DefectViewModel(null, null, node);

						DialogHelper.showDialog(dialog, model,
									   AppContext.dictionary.getTerm("window_title.Edit_defect"), false, false, null, null);
					} break;
				}
			}
			else if (id_result.equals("testcaseattachment")) {
				System.out.println(" clicked view testcase attachment " + item_id + " on testcase " + testcaseid);

				final File file = AttachmentFileLoader.loadAttachment((short) 7,
													Integer.parseInt(item_id), false, false);

				if (file != null) {
					CUtils.openFile(file);
				}
			}
			else if (id_result.equals("testcasemessageattachment")) {
				System.out.println(" clicked view testcase message attachment " + item_id + " on testcase " + testcaseid);

				final File file = AttachmentFileLoader.loadAttachment((short) 50,
													Integer.parseInt(item_id), false, false);

				if (file != null) {
					CUtils.openFile(file);
				}
			}
		} //____view___

		return ;
	} //end actionPerformed



	/**
	 * Colors the testcase panel with the result color; that panel must exist, or a
	 * NullPointerException follows. Step and check labels are optional. For code 0 they go back to
	 * the panel background rather than the result color. The result is then stored in
	 * hashmapAlreadyExecutedTestcaseResults.
	 */
	public void updateTestcaseColor(final short result, final int testcaseid) {

		JLabel labelStep = guiBuilder.session.hashmapTestcaseIdStepLabel.get(testcaseid);

		JLabel labelCheck = guiBuilder.session.hashmapTestcaseIdCheckLabel.get(testcaseid);

		JPanel tabPanel =
			guiBuilder.session.hashmapTestcaseIdTestcasePanel.get(testcaseid);

		Color color = PanelUtils.getResultColor(result);

		tabPanel.setBackground(color);

		if (result == 0) {
			if (labelStep != null) {
				labelStep.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
			}

			if (labelCheck != null) {
				labelCheck.setBackground(IConstantsStyle.COLOR_PANEL_BACKGROUND);
			}
		}
		else {
			if (labelStep != null) {
				labelStep.setBackground(color);
			}

			if (labelCheck != null) {
				labelCheck.setBackground(color);
			}
		}

		//remember the result set from the UI
		guiBuilder.session.hashmapAlreadyExecutedTestcaseResults.put(testcaseid, result);

		return ;
	} //end updateTestcaseColor



	/**
	 * Saves one timestamped execution step, holding the result code and the comment pane's text,
	 * through ExecutionRecorder.recordResult for this session, instance, test and testcase. It
	 * then sends a failure email when the setting is enabled.
	 */
	public void updateDatabase(final int testcaseid, final int test_id, final short result) {

		String string_comment = "";

		// A testcase with no comment pane makes get return null, and the caught
		// NullPointerException leaves the comment empty.
		try {
			string_comment = (guiBuilder.session.hashmapTestcaseIdCommentTextPane.get(testcaseid)).getText();
		} catch (NullPointerException npe) {
			// do nothing
		}

		Vector listExecutionSteps = new Vector();

		listExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
												  result,
												  string_comment));

		ExecutionRecorder.recordResult(guiBuilder.session.campaignSessionId,
									guiBuilder.session.instanceId,
									guiBuilder.session,
									new CReturnStatus(result, listExecutionSteps),
									CCalendarUtils.getTimezonedInstance().getTimeInMillis(),
									test_id,
									testcaseid,
									false,
									guiBuilder.session.hashmapAlreadyExecutedTestResults,
									new ExecutionMetadata("", ""));

		// The email goes out only when per-failure notification is enabled and the code is 2. The
		// calls from result, createbug and linkbug can all meet this condition.
		if (AppContext.settings.isEmailNotificationPerFailedTestcaseEnabled()) {

			if (result == 2) {

			System.out.println("sending an extra email notification because a testcase just failed...");

			Vector testcaseMessageAttachments =
					guiBuilder.session.getTestcaseMessageAttachments();

			String campaignSessionName =
					guiBuilder.session.getCampaignSessionName();

			String operatorEmail =
					guiBuilder.session.getOperatorEmail();

			Vector ccEmailVector =
					guiBuilder.session.getCcEmailVector();

			// The index is unboxed to int, so a testcase missing from
			// testcaseIdtestcaseIndexHashmap throws NullPointerException.
			int testcaseIndex =
					guiBuilder.session.testcaseIdtestcaseIndexHashmap.get(
						testcaseid);

			String testcaseName =
					guiBuilder.session.testcaseIdtestcaseNameHashmap.get(
						testcaseid);

			// The email body gets an empty user comment. The pane comment reaches the body only
			// through the execution step inside returnStatus.
			String userComment = "";

			Vector testcaseParamValues =
					guiBuilder.session.getTestcaseParamValues(testcaseid);

			// A second status is built from the same one-step list that was passed to
			// recordResult.
			CReturnStatus returnStatus =
					new CReturnStatus(result, listExecutionSteps);

			String emailBody =
					ExecutionRecorder.buildFailureEmailBody(
						guiBuilder.session,
						testcaseid,
						testcaseIndex,
						testcaseName,
						userComment,
						campaignSessionName,
						testcaseParamValues,
						returnStatus);

			new EmailNotifier(operatorEmail, ccEmailVector,
								testcaseMessageAttachments,
								emailBody).start();

			} //end-if (result == 2)
		} //end-if (AppContext.settings.isEmailNotificationPerFailedTestcaseEnabled())

		return ;
	} //end updateDatabase

} //end class CGuiActionListener
