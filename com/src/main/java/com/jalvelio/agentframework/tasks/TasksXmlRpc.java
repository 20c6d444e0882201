package com.jalvelio.agentframework.tasks;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

/**
 * Includes methods to query/control task XMLRPC API
 */
@RpcImplemented(handler="tasks")
public interface TasksXmlRpc 
{
	/**
	 * Returns the status of a given task
	 * 
	 * token	The task unique identifier
	 * 
	 * @return The current status of the given task identified by the token in XML format
	 */
	String getTaskStatus (String token);
	
	
	/**
	 * Verifies if the task has completed running
	 * 
	 * token	The task unique identifier
	 */
	String isTaskDone (String token);
	
	/*
	 * Returns the task result
	 * 
	 * token	The task unique identifier
	 * 
	 * @return The result of the given task identified by the token in XML format
	 */
	String getTaskResult (String token);
	

	/*
	 * Returns the task errors if any
	 * 
	 * token	The task unique identifier
	 * 
	 * @return The errors associated with the given task identified by the token in XML format
	 */
	String getTaskErrorCode (String token);
	

	/*
	 * Returns current task log messages
	 * 
	 * token 		The task unique identifier
	 * logLevel		Minimum log level
	 * startMsg		Message offset
	 * count		The number of messages to return
	 * 
	 * @return The log for the given task identified by the token in XML format
	 */
	String getTaskLogMessages (String token, String logLevel, int startMsg, int count);
	
	
	/**
	 * Attempts to cancel a specific task
	 * 
	 * taskToken		The task unique identifier
	 */
	String cancelTask (String taskToken);
}
