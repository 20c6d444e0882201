package com.jalvelio.agentframework.tasks;

import com.jalvelio.agentframework.tasks.dto.TaskResult;

import java.util.List;

/**
 * A Runnable task that is also Comparable, so tasks have a natural order; that order is defined by
 * each implementation.
 */
public interface Task
	extends Runnable, CompoundTask, Comparable<Task> 
{
	/*
	 * Returns the task ID
	 * 
	 * Parameter:
	 * 
	 * 		None
	 * 
	 * Returns:
	 * 
	 * 		The task ID
	 * 
	 * Throws:
	 * 
	 * 	None
	 */
	int getTaskId ();
	
	
	/*
	 * Returns the task priority
	 * 
	 * Parameter:
	 * 
	 * 		None
	 * 
	 * Returns:
	 * 
	 * 		The task priority
	 * 
	 * Throws:
	 * 
	 * 	None
	 */
	int getTaskPriority (); 
	
	
	/*
	 * Returns the task error code
	 * 
	 * Parameter:
	 * 
	 * 		None
	 * 
	 * Returns:
	 * 
	 * 		The error code
	 * 
	 * Throws:
	 * 
	 * 	None
	 */
	int getTaskErrorCode (); 
	
	
	/*
	 * Returns the message log as a list
	 * 
	 * Parameter:
	 * 
	 * 		None
	 * 
	 * Returns:
	 * 
	 * 		Message log
	 */
	List<String> getTaskProgressLog ();
	
	
	/*
	 * Returns a message from the message log
	 * 
	 * Parameter:
	 * 
	 * 		idx	The message index
	 * 
	 * Returns:
	 * 
	 * 		The log message requested by index
	 */
	String getTaskProgressLogMsg (int idx);
	
	
	/*
	 * Returns the message log item count
	 * 
	 * Parameter:
	 * 
	 * 		None
	 * 
	 * Returns:
	 * 
	 * 		The message log item count
	 * 
	 * Throws:
	 * 
	 * 	None
	 */
	int getTaskProgressLogMsgCount ();
	
	
	/**
	 * Returns the result information of the task
	 */
	TaskResult getTaskResult();
	
	
	/**
	 * Returns the task state
	 * 
	 * @return The task state
	 */
	TaskState getTaskState ();
	
	
	/*
	 * Performs cleanup after task has completed
	 * 
	 * Parameter:
	 * 
	 * 		None
	 * 
	 * Returns:
	 * 
	 * 		Nothing
	 */
	void doTaskCleanup ();
	
	
	
	/**
	 * Supplies the produce handle that the task uses to create or add its named output streams.
	 */
	void setTaskDataStoreProduceHandle (TaskDataStoreProduceHandle dsph);

}
