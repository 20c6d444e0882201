/*
 * A File tied to one FSRef, which the backup streams reuse, and which reports that FSRef's path as
 * its absolute path.
 */
package com.jalvelio.util.file.nativefs.mac;

import java.io.File;

public class MacFile extends File {
	private final FSRef fsRef;

	public MacFile(String absolutePath) {
		super(absolutePath);
		fsRef = new FSRef(absolutePath);
	}

	FSRef getFsRef() {
		return fsRef;
	}

	@Override
	public String getAbsolutePath() {
		return fsRef.getPath();
	}
}
