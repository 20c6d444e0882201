/*
 * Native access to creator/type codes and Finder flags, addressed by the ref from FSRef.getRef.
 * The class initializer initializes JRas and runs the native init before any of these methods can
 * be called.
 */
package com.jalvelio.util.file.nativefs.mac;

import com.jalvelio.util.os.JRas;

import java.io.IOException;

class MacFileSystem {
	static {
		JRas.isAvailable(); // initialize JRas first
		init();
	}

	private static native void init();

	static native long getFileCreatorAndType(long ref) throws IOException;

	static native void setFileCreatorAndType(long ref, long creatorAndType)
			throws IOException;

	static native int getFinderFlags(long ref) throws IOException;

	static native void setFinderFlags(long ref, int flags) throws IOException;
}
