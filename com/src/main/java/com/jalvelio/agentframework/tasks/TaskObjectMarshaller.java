package com.jalvelio.agentframework.tasks;

import com.jalvelio.agentframework.tasks.dto.TaskLogPage;
import com.jalvelio.agentframework.tasks.dto.TaskResult;
import com.jalvelio.agentframework.tasks.dto.TaskStatus;

/**
 * Task message producer
 */
public interface TaskObjectMarshaller {
	/**
	 * Turns a TaskStatus object to a string
	 * 
	 * status TaskStatus to marshall
	 * 
	 * @return String representation of TaskStatus object
	 */
	String marshal (TaskStatus status);
	
	
	/**
	 * Turns a TaskResult object to a string
	 * 
	 * result TaskResult (or any of its descendants) to marshall
	 * 
	 * @return String representation of a TaskResult object 
	 */
	String marshal (TaskResult result);
	
	
	/**
	 * Turns a TaskLogPage object to a string
	 * 
	 * logPage TaskLogPage to marshall
	 * 
	 * @return String representation of a TaskLogPage object
	 */
	String marshal (TaskLogPage logPage);
}
