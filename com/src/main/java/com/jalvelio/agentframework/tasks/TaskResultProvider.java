/*
 * Fetches a task's status, result or log page by string token.
 */
package com.jalvelio.agentframework.tasks;

import com.jalvelio.agentframework.tasks.dto.TaskLogLevel;
import com.jalvelio.agentframework.tasks.dto.TaskLogPage;
import com.jalvelio.agentframework.tasks.dto.TaskResult;
import com.jalvelio.agentframework.tasks.dto.TaskStatus;

/*
 * Task result provider
 */
public interface TaskResultProvider {
	TaskStatus getTaskStatus (String token);
	
	TaskResult getTaskResult (String token);
	
	/**
	 * startMsg is the message offset and count the page size; minLogLevel sets the lowest level
	 * returned.
	 */
	TaskLogPage getTaskLogPage (String token, TaskLogLevel minLogLevel, int startMsg, int count);
}
