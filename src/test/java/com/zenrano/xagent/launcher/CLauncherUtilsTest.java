/*
 * Checks how CLauncherUtils folds a sequence of short result codes into one, for steps into a
 * testcase and for testcases into a test.
 */
package com.zenrano.xagent.launcher;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class CLauncherUtilsTest {

	/**
	 * Boxes the codes as Short, the element type the utilities read from the iterator.
	 */
	static Iterator results(final int... results) {
		Short[] boxed = new Short[results.length];
		for (int i = 0; i < results.length; i++) {
			boxed[i] = (short) results[i];
		}
		return Arrays.asList(boxed).iterator();
	}

	@Test
	public void notExecutableCountsOnlyWhenSignificantOrAll() {
		// With the flag false a 4 beside a 1 or a 0 is dropped, giving 1 or 0; with it true the
		// mix gives 3. When every code is 4 the result is 4 either way.
		assertEquals(1, CLauncherUtils.stepsResultsToTestcaseResult(results(1, 4), false));
		assertEquals(3, CLauncherUtils.stepsResultsToTestcaseResult(results(1, 4), true));
		assertEquals(0, CLauncherUtils.testcasesResultsToTestResult(results(0, 4), false));
		assertEquals(3, CLauncherUtils.testcasesResultsToTestResult(results(0, 4), true));
		assertEquals(4, CLauncherUtils.stepsResultsToTestcaseResult(results(4, 4), false));
		assertEquals(4, CLauncherUtils.testcasesResultsToTestResult(results(4, 4), true));
	}

	@Test
	public void failureOutranksAndAMixIsIndefinite() {
		// Here a 2 wins over 1 and 4, 1 with 0 counts as a mix giving 3, two 1s stay 1, and no
		// codes at all give 0.
		assertEquals(2, CLauncherUtils.stepsResultsToTestcaseResult(results(1, 2, 4), false));
		assertEquals(3, CLauncherUtils.testcasesResultsToTestResult(results(1, 0), false));
		assertEquals(1, CLauncherUtils.testcasesResultsToTestResult(results(1, 1), true));
		assertEquals(0, CLauncherUtils.stepsResultsToTestcaseResult(results(), true));
	}
}
