package com.jalvelio.util.file;

import java.io.File;
import java.io.IOException;

/**
 * This class is a wrapper for the <code>IOException</code> thrown on errors when
 * trying to create a directory (e.g. lack of privileges)
 * This wrapper adds information on the directory that should have been created.
 */
public class CreateDirFailedException extends IOException {
	/**
	 * Stored exactly as given to the constructor, so it is null when the caller passed null.
	 */
	File failedDir;

	/**
	 * @return the failedDir
	 */
	public File getFailedDir() {
		return failedDir;
	}

	/**
	 * No message. Only the directory is recorded.
	 */
	public CreateDirFailedException(File dir) {
		super();
		failedDir = dir;
	}

	public CreateDirFailedException(String message, File dir) {
		super(message);
		this.failedDir = dir;
	}

}
