package com.zenrano.xlauncher.tree_step_manual;

import acme.AuditLogger;
import acme.NodeData;
import acme.TemplateUtils;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.w3c.dom.Element;

/**
 * The tree step launcher's state for one campaign session: the tabular step launcher's, the
 * testcases' comments, and the components of the testcase on show, its steps keyed by step
 * index, filled by CGuiBuilder.
 */
public class CLauncherImpl extends com.zenrano.xlauncher.tabular_step_manual.CLauncherImpl {

	public HashMap<Integer, String>		hashmapAlreadyExecutedTestcaseComments = new HashMap<>();

	public HashMap<Integer, JEditorPane>	hashmapStepIndexStepPanel = new HashMap<>();
	public HashMap<Integer, JEditorPane>	hashmapStepIndexCheckPanel = new HashMap<>();
	public HashMap<Integer, JPanel>			hashmapStepIndexResultPanel = new HashMap<>();
	public HashMap<Integer, JTextPane>		hashmapStepIndexCommentTextPane = new HashMap<>();

	public JLabel		stepLabel;
	public JLabel		checkLabel;
	public JLabel		resultLabel;
	public JPanel		testcasePanel;
	public JTextPane	commentTextPane;

	/** The window, which shows each testcase before resetAllTestcases sets its result. */
	CGuiBuilder	guiBuilder;



	/**
	 * Loads the campaign session with its steps, and reads the tests' results.
	 */
	@Override
	public void load(final int some_campaign_session_id) {
		super.load(some_campaign_session_id);
		retrieveResultsMessagesAndNbDefectsFromDatabase();
	} //end load



	/**
	 * Reads again from the server the results of the session's testcases and tests, the
	 * testcases' message attachments and the defects of each test.
	 */
	public void retrieveResultsMessagesAndNbDefectsFromDatabase() {
		Element session = CXmlDocumentFactory.createXMLDoc(
			(String) AuditLogger.getInstance().call("session.get", campaignSessionId)).getDocumentElement();

		for (Element test : children(session, "test")) {
			hashmapAlreadyExecutedTestResults.put(Integer.valueOf(test.getAttribute("id")), Short.valueOf(test.getAttribute("result")));

			for (Element testcase : children(test, "testcase")) {
				hashmapTestcaseInitialStatus.put(Integer.valueOf(testcase.getAttribute("id")), Short.valueOf(testcase.getAttribute("result")));
			}
		}

		testcaseMessageAttachments = fetchTestcaseMessageAttachments();
		testDefectsInCurrentSessionHashtable[0] = TemplateUtils.parseDefectsXml(0,
			AuditLogger.getInstance().getDefectsXml(0, "", "" + campaignSessionId));
	} //end retrieveResultsMessagesAndNbDefectsFromDatabase



	/**
	 * @return the testcase's result in this run, else as loaded
	 */
	public short getTestcaseResult(final int testcaseId) {
		Short result = hashmapAlreadyExecutedTestcaseResults.get(testcaseId);
		return result != null ? result : hashmapTestcaseInitialStatus.get(testcaseId);
	}

	/**
	 * Shows each testcase in turn and sets its result, on all its steps when it has some.
	 */
	@Override
	public void resetAllTestcases(final short result) {
		NodeData shown = (NodeData) guiBuilder.getTreePanel().getTreeFactory().getSelectedNode().getUserObject();

		for (Integer testcaseId : hashmapTestcaseIdTestId.keySet()) {
			guiBuilder.select(NodeData.create((short) 7, testcaseId));
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, resetCommand(testcaseId, result)));
		}
		guiBuilder.select(shown);
	} //end resetAllTestcases

} //end class CLauncherImpl
