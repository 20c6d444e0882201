package com.jalvelio.agentframework.tasks;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream is produced either by writing to the OutputStream from create or by attaching an
 * existing item with addStream.
 */
public interface TaskDataStoreProduceHandle {

	/**
	 * Creates a new named stream in the current task data store.
	 * 
	 * @param streamname	The stream name
	 * 
	 * @return The new output stream object
	 * 
	 * @see OutputStream
	 */
	public OutputStream create (String streamname)
		throws IOException;

	/**
	 * Adds a stream to the output data store.
	 * 
	 * @param streamname   The stream name
	 * @param item         The data item
	 */
	public void addStream (String streamname, TaskDataItem item)
		throws IOException;
}
