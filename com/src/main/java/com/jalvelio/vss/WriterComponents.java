/*
 * Passes the inherited native handle to static native calls that return the component count, a
 * component by index and the writer ID.
 */
package com.jalvelio.vss;

/**
 * The components of a writer.
 */
public class WriterComponents extends VssBase {


	private WriterComponents(final long p) {
		super(p);
	}

	/**
	 * Each call goes back to native code, because the count is not cached on the Java side.
	 */
	public int GetComponentCnt() throws VssException {
		return GetComponentCount(ptr);
	}


	public Component GetComponent(final int idx) throws VssException{
		return GetComponent(ptr, idx);
	}

	/**
	 * Returns the Writer ID.
	 */
	public byte[] GetWriterId() throws VssException {
		return GetWriterId(ptr);
	}



	private static native Component GetComponent(long ptr,final int idx)  throws VssException;

	private static native int GetComponentCount(long ptr) throws VssException;

	private static native byte[] GetWriterId(long ptr) throws VssException;


}
