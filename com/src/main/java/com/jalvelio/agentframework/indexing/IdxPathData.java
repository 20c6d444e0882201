package com.jalvelio.agentframework.indexing;

/**
 * This class is used to store data that is part of pathes in the index Objects
 * of this type are immutable
 * 
 */
public final class IdxPathData {
	private final String path;
	/**
	 * Both fields keep the references passed in. The metadata array is returned as is, so a change
	 * made through any holder is seen by all of them.
	 */
	private final byte[] metadata;

	/**
	 * Creates a new instance with the given data Use this if you want to create
	 * an IdxPathData query object
	 * 
	 * @param path
	 * @param metadata
	 */
	public IdxPathData(String path, byte[] metadata) {
		this.path = path;
		this.metadata = metadata;
	}

	/**
	 * @return the metadata
	 */
	public byte[] getMetadata() {
		return metadata;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
}
