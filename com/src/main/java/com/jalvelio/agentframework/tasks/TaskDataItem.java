/*
 * Stored task data that can be deleted, copied to an output stream, or reopened for reading.
 */
package com.jalvelio.agentframework.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface TaskDataItem	
{
	public void delete ()
		throws IOException;
	
	public void write (OutputStream os)
		throws IOException;
	
	public InputStream openInputStream ()
		throws IOException;
}
