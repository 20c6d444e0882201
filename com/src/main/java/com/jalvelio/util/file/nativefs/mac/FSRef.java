/*
 * Wraps a file path with a native handle and cached fork sizes. getRef creates the handle through
 * FSPathMakeRef on first use. Destroy or finalization frees it and resets it to zero, so a later
 * getRef makes a new one.
 */
package com.jalvelio.util.file.nativefs.mac;

import java.io.File;

class FSRef {
	private final String path;
	private long ref;
	/**
	 * The value -1 means the size has not been measured yet. Once measured, a size is kept even if
	 * the file changes afterwards.
	 */
	private long dfSize = -1, rfSize = -1;

	public FSRef(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getResourceForkPath() {
		return path + "/..namedfork/rsrc";
	}

	public long getRef() {
		if (ref == 0L) {
			ref = FSPathMakeRef(path);
		}

		return ref;
	}

	public long getResourceForkSize() {
		if (rfSize == -1) {
			rfSize = new File(getResourceForkPath()).length();
		}

		return rfSize;
	}

	public long getDataForkSize() {
		if (dfSize == -1) {
			dfSize = new File(path).length();
		}

		return dfSize;
	}

	public void Destroy() {
		if (ref != 0L) {
			freeRef(ref);
			ref = 0L;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			Destroy();
		} finally {
			super.finalize();
		}
	}

	private native void freeRef(long ref);

	private native long FSPathMakeRef(String path);
}
