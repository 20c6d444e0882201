package com.jalvelio.agentframework.tasks;

/**
 * Task executor
 */
public interface TaskExecutor {	
	/**
	 * Called to schedule and execute a specified task
	 * 
	 * task Task to execute
	 * 
	 * @return Task ID
	 */
	public String executeTask (Task task);
	
}
