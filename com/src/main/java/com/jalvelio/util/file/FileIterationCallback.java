package com.jalvelio.util.file;

import java.io.File;

/**
 * Notification coming from performing a file operation on a directory (and
 * its contents)
 */
public interface FileIterationCallback {
	/**
	 * Non-vetoable callback.
	 * Informational only.
	 * @param dir
	 * @return not evaluated by callers
	 */
	public boolean handleFile(File dir);
}
