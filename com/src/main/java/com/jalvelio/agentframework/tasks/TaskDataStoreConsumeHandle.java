package com.jalvelio.agentframework.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives read access to the named streams stored for one task.
 */
public interface TaskDataStoreConsumeHandle {

	/**
	 * Returns the named stream as an item, which, unlike open and write, can also be deleted.
	 */
	public TaskDataItem getData (String streamName)
		throws IOException;
	
	/**
	 * Attempts to open the named stream for the specified task.
	 * 
	 * Parameters:
	 * 
	 * 		streamname	The stream name
	 * 
	 */
	public InputStream open (String streamname)
		throws IOException;

	/**
	 * Writes the named stream to the provided output stream
	 * 
	 * @param streamname
	 * @param os
	 */
	public void write (String streamname, OutputStream os)
		throws IOException;
}
