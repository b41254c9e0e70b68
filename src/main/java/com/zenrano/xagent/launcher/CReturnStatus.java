package com.zenrano.xagent.launcher;

import java.util.Vector;

/**
 * What a testcase's execution returns: its result and its steps (CExecutionStep).
 */
public class CReturnStatus {

	public final short	result;
	public final Vector	steps;

	public CReturnStatus(final short some_result, final Vector some_steps) {
		result = some_result;
		steps = some_steps;
	} //end constructor

} //end class CReturnStatus
