package com.zenrano.xstudio_agent;

/**
 * What the agent records beside an execution's result: a message and a log.
 */
public class ExecutionMetadata {

	public final String	message;
	public final String	log;

	public ExecutionMetadata(final String some_message, final String some_log) {
		message = some_message;
		log = some_log;
	} //end constructor

} //end class ExecutionMetadata
