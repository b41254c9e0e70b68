package com.zenrano.xagent.launcher;

/**
 * One step of a testcase's execution: when, with which result (0 not executed, 1 success,
 * 2 failure, 3 indefinite, 4 not executable), its action and check, and the operator's comment.
 */
public class CExecutionStep {

	public final String	time;
	public final short	result;
	public final String	action;
	public final String	check;
	public final String	comment;

	public CExecutionStep(final String some_time, final short some_result, final String some_comment) {
		this(some_time, some_result, "", "", some_comment);
	} //end constructor

	public CExecutionStep(final String some_time, final short some_result, final String some_action,
		final String some_check, final String some_comment) {
		time = some_time;
		result = some_result;
		action = some_action;
		check = some_check;
		comment = some_comment;
	} //end constructor

} //end class CExecutionStep
