package com.zenrano.xagent.launcher;

import java.util.Iterator;

public class CLauncherUtils {

	/**
	 * The result of a testcase from the results (Short) of its steps, by the same rules as a
	 * test's from its testcases.
	 */
	public static short stepsResultsToTestcaseResult(final Iterator results, final boolean notExecutableSignificant) {
		return testcasesResultsToTestResult(results, notExecutableSignificant);
	} //end stepsResultsToTestcaseResult

	/**
	 * The result of a test from the results (Short) of its testcases: none gives 0; all not
	 * executable gives 4; else any failure gives 2, all not executed 0, all success 1, and any
	 * other mix 3. Unless not executable is significant, not executable results are left out of
	 * that mix.
	 */
	public static short testcasesResultsToTestResult(final Iterator results, final boolean notExecutableSignificant) {
		int count = 0;
		boolean allNotExecutable = true;
		boolean allNotExecuted = true;
		boolean allSuccess = true;
		boolean anyFailure = false;

		while (results.hasNext()) {
			short result = ((Short) results.next()).shortValue();
			count++;
			allNotExecutable &= result == 4;

			if (result == 4 && !notExecutableSignificant) {
				continue;
			}
			allNotExecuted &= result == 0;
			allSuccess &= result == 1;
			anyFailure |= result == 2;
		}

		if (count == 0) {
			return 0;
		}
		if (allNotExecutable) {
			return 4;
		}
		if (anyFailure) {
			return 2;
		}
		if (allNotExecuted) {
			return 0;
		}
		if (allSuccess) {
			return 1;
		}
		return 3;
	} //end testcasesResultsToTestResult

} //end class CLauncherUtils
