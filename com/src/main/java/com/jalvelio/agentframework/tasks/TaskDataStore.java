package com.jalvelio.agentframework.tasks;

import java.io.IOException;
import java.util.List;

/**
 * 
 * A Task Data Store stores streams produced by tasks in the context of the task's ID.
 * 
 * The Task Data Store exposes handles for producing and consuming streams, as well as methods to delete them.
 */
public interface TaskDataStore {

	/**
	 * Task IDs here are Strings, while Task.getTaskId returns an int.
	 */
	public TaskDataStoreProduceHandle getProduceHandle (String taskId);
	
	/**
	 * Reads back streams stored under the same task ID string used when they were produced.
	 */
	public TaskDataStoreConsumeHandle getConsumeHandle (String taskId);
	
	
	/**
	 *  Deletes all data from the output handle object
	 * 
	 * Returns:
	 *      True     If a stream was deleted or was not found
	 *      False    If a stream could not be deleted
	 *           
	 */
	public boolean deleteStreams (String taskId) 
		throws IOException;

	
	/**
	 * Deletes a stream specified by a name from the produce handle object
	 * 
	 * Parameters:
	 * 
	 *    taskId    The task ID
	 * 	  name      The stream name
	 * 
	 * Returns:
	 *      True     If the stream was deleted or was not found
	 *      False    If stream could not be deleted
	 *           
	 */
	public boolean deleteStream (String taskId, String name) 
		throws IOException;
	
	/**
	 * Enumerates all streams associated with the specified task
	 * 
	 * Parameter:
	 * 
	 * 		taskId	The task ID
	 * 
	 * Returns:
	 * 
	 * 		The list of streams associated with the task
	 * 
	 * Throws:
	 * 
	 * 		None
	 */
	public Iterable<String> enumStreams (String TaskId);

	
	/**
	 * Performs maintenance on a list of task IDs. 
	 * 
	 * Args:
	 * 
	 *  	taskIds		The task IDs for which streams marked for deletion are to be pruned
	 */
	void maintainFor (List<String> taskIds);

	
	/**
	 * Determines if the specified task has an open stream
	 * 
	 * Parameters:
	 *  taskId  The task ID
	 *  idle    The time for which the stream should be idle relative to now for it to be considered stale
	 * 
	 */
	boolean hasActiveStream (String taskId, long idle);

}
