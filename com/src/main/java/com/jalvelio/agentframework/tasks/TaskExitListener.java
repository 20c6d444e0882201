package com.jalvelio.agentframework.tasks;

/**
 * Task exit listener
 */
public interface TaskExitListener {
	/**
	 * Called with the task that has exited.
	 */
	void onTaskExit (Task task);
}
