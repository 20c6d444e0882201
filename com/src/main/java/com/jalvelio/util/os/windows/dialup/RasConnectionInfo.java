package com.jalvelio.util.os.windows.dialup;

import com.sun.jna.Pointer;

/**
 * Wraps information about a single RAS (Remote Access Service)
 * connection. This might contain a connection name and also a
 * handle.
 * <p>C++: RASCONN</p>
 */
public class RasConnectionInfo {

	/**
	 * Placeholder with a null handle and an empty name.
	 */
	public static final RasConnectionInfo INVALID =
		new RasConnectionInfo(Pointer.NULL, "");

	private final Pointer handle;
	private final String name;

	/**
	 * Package-private, so instances come only from this package.
	 */
	RasConnectionInfo(Pointer handle, String name) {
		this.handle = handle;
		this.name = name;
	}

	Pointer getHandle() {
		return this.handle;
	}

	/**
	 * @return The native handle value.
	 */
	@Deprecated
	public long getNativeHandle() {
		return Pointer.nativeValue(this.handle);
	}

	public String getName() {
		return this.name;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the name is printed; the handle is left out.
		return "RasConnectionInfo{" +
			"name='" + name + '\'' +
			'}';
	}
}
