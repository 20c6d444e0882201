package com.jalvelio.agentframework.tasks;

/**
 * Base contract shared by all tasks: progress reporting, the work entry point and cancellation.
 */
public interface GenericTask {
	/**
	 * Returns the current value for the progress bar. The progress bar value is
	 * usually in percentage unless the created task implements the getter for
	 * the maximum value which in that case the progress bar value and maximum
	 * values can be in any unit.
	 *
	 * @return current value for the progress bar
	 */
	int getTaskProgressValue();
	
	/**
	 * Returns the maximum value for the progress bar. The progress bar maximum
	 * value is 100 by default for expressing progress in percetage.
	 *
	 * @return maximum value for the progress bar
	 */
	int getTaskProgressMax();
	
	/**
	 * Returns a meaningful message describing task up until the time the method is called. You can
	 * count this as task means something like title.
	 *
	 * @return a meaningful message describing task up until the time the method is called
	 */
	String getTaskMessage();
	
	/**
	 * Returns the current task completion percentage to be used for initializing progress bars
	 * as well.
	 *
	 * @return current task completion percentage
	 */
	float getTaskProgressPercentageComplete();
	
	/**
	 * This method is the entry point for task API and it must
	 *	implement the core of task logic.
	 */
	void doTask();
	
	/**
	 * Cancels the task by other threads. One good example is when
	 * implementation of this interface is not simply doing one unit
	 * of work. For an example backup task is periodically checking
	 * the state of this variable during whole backup session and
	 * stops whenever it finds out this variable is flagged for cancellation.
	 *
	 */
	void cancelTask();
}
