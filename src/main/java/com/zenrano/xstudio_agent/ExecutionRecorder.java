package com.zenrano.xstudio_agent;

import acme.AppContext;
import acme.AuditLogger;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncherUtils;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xlauncher.tabular_manual.CLauncherImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The agent's part in recording what the launchers run: executions, their test results and
 * their message attachments, on the server.
 */
public class ExecutionRecorder {

	/**
	 * Records the testcase's execution in the campaign session: its result, its steps and the
	 * time, then the result of its test, derived from the results of the test's testcases
	 * (recorded in this run, else as loaded) and put in testResults.
	 * @param automatic false when the operator set the result
	 */
	public static void recordResult(final int campaignSessionId, final int instanceId, final CLauncherImpl launcher,
		final CReturnStatus returnStatus, final long executionTime, final int testId, final int testcaseId,
		final boolean automatic, final HashMap<Integer, Short> testResults, final ExecutionMetadata metadata) {

		launcher.hashmapAlreadyExecutedTestcaseResults.put(testcaseId, returnStatus.result);

		Vector testcaseResults = new Vector();

		for (Object id : launcher.testIdTestcaseIdVectorHashmap.get(testId)) {
			Short result = launcher.hashmapAlreadyExecutedTestcaseResults.get(id);
			testcaseResults.add(result != null ? result : launcher.hashmapTestcaseInitialStatus.get(id));
		}

		testResults.put(testId, CLauncherUtils.testcasesResultsToTestResult(testcaseResults.iterator(),
			AppContext.settings.notExecutableSignificantResultInTestcases));

		Object[] steps = new Object[returnStatus.steps.size()];

		for (int i = 0; i < steps.length; i++) {
			CExecutionStep step = (CExecutionStep) returnStatus.steps.get(i);
			Hashtable fields = new Hashtable();
			fields.put("time", step.time);
			fields.put("result", (int) step.result);
			fields.put("action", step.action);
			fields.put("check", step.check);
			fields.put("comment", step.comment);
			steps[i] = fields;
		}

		AuditLogger.getInstance().call("session.record", campaignSessionId, instanceId, testId, testcaseId,
			(int) returnStatus.result, "" + executionTime, steps, (int) testResults.get(testId), automatic,
			metadata.message, metadata.log);
	} //end recordResult



	/**
	 * Stores the file on the server as a message attachment of the testcase in the session.
	 */
	public static void uploadTestcaseMessageAttachment(final File file, final int campaignSessionId,
		final int testcaseId, final int instanceId) {
		try {
			AuditLogger.getInstance().call("session.uploadMessageAttachment", campaignSessionId, testcaseId,
				instanceId, file.getName(), Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[recorder      ]  ", "cannot read " + file + ": " + e);
		}
	} //end uploadTestcaseMessageAttachment



	/**
	 * @return the text of the mail that tells of a testcase's failure: the testcase, its index
	 *         and name, the session, the comment if any, the parameters and the steps
	 */
	public static String buildFailureEmailBody(final CLauncherImpl launcher, final int testcaseId,
		final int testcaseIndex, final String testcaseName, final String comment, final String campaignSessionName,
		final Vector testcaseParamValues, final CReturnStatus returnStatus) {

		StringBuilder body = new StringBuilder("Testcase TC_" + testcaseId + " failed in campaign session " +
			campaignSessionName + " (CS_" + launcher.campaignSessionId + ")\n\n");

		body.append("Testcase: " + testcaseIndex + ". " + testcaseName + "\n");

		if (comment.length() > 0) {
			body.append("Comment: " + comment + "\n");
		}

		body.append("Parameters: " + testcaseParamValues + "\n\nSteps:\n");

		for (Object o : returnStatus.steps) {
			CExecutionStep step = (CExecutionStep) o;
			body.append(step.time + "  " + CLauncherImpl.RESULT_NAMES[step.result] + "  " + step.action + "  " +
				step.check + "  " + step.comment + "\n");
		}

		return body.toString();
	} //end buildFailureEmailBody

} //end class ExecutionRecorder
