package com.zenrano.xlauncher.tabular_step_manual;

import acme.ResultColors;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * The step launcher's state for one campaign session: the tabular manual one, with each
 * testcase's steps. The step components are keyed "<testcase id>-<step index>", the step
 * results, timestamps and comments are kept in one HashMap per testcase, by step index.
 */
public class CLauncherImpl extends com.zenrano.xlauncher.tabular_manual.CLauncherImpl {

	/** The number of steps of each testcase that has a procedure. */
	public HashMap<Integer, Integer>	hashmapTestcaseIdNbSteps = new HashMap<>();

	public HashMap<String, JEditorPane>	hashmapTestcaseIdStepIndexStepPanel = new HashMap<>();
	public HashMap<String, JEditorPane>	hashmapTestcaseIdStepIndexCheckPanel = new HashMap<>();
	public HashMap<String, JPanel>		hashmapTestcaseIdStepIndexResultPanel = new HashMap<>();
	public HashMap<String, JTextPane>	hashmapTestcaseIdStepIndexCommentTextPane = new HashMap<>();

	public HashMap<Integer, JLabel>		hashmapTestcaseIdResultLabel = new HashMap<>();

	/** Testcase id to the HashMap of its steps' results (Short), timestamps and comments, by step index. */
	public HashMap<Integer, HashMap>	hashmapAlreadyExecutedTestcaseStepResults = new HashMap<>();
	public HashMap<Integer, HashMap>	hashmapAlreadyExecutedTestcaseStepTimestamps = new HashMap<>();
	public HashMap<Integer, HashMap>	hashmapAlreadyExecutedTestcaseStepComments = new HashMap<>();



	/**
	 * Loads the campaign session, then counts each testcase's steps; every step starts not
	 * executed, with no time and no comment.
	 */
	@Override
	public void load(final int some_campaign_session_id) {
		super.load(some_campaign_session_id);

		for (Integer testcaseId : testcaseStepsLinkedHashMap.keySet()) {
			Vector actions = new Vector();
			ResultColors.splitSteps(testcaseStepsLinkedHashMap.get(testcaseId), actions, new Vector());

			if (actions.size() == 0) {
				continue;
			}

			HashMap results = new HashMap();
			HashMap timestamps = new HashMap();
			HashMap comments = new HashMap();

			for (int i = 0; i < actions.size(); i++) {
				results.put(i, (short) 0);
				timestamps.put(i, "");
				comments.put(i, "");
			}

			hashmapTestcaseIdNbSteps.put(testcaseId, actions.size());
			hashmapAlreadyExecutedTestcaseStepResults.put(testcaseId, results);
			hashmapAlreadyExecutedTestcaseStepTimestamps.put(testcaseId, timestamps);
			hashmapAlreadyExecutedTestcaseStepComments.put(testcaseId, comments);
		}
	} //end load



	/**
	 * @return for a testcase with steps, the command that sets all its steps to the result
	 */
	@Override
	protected String resetCommand(final int testcaseId, final short result) {
		if (hashmapTestcaseIdNbSteps.containsKey(testcaseId)) {
			return testcaseId + "_resetAllStep_" + RESULT_NAMES[result];
		}
		return super.resetCommand(testcaseId, result);
	} //end resetCommand

} //end class CLauncherImpl
