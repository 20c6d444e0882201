package com.jalvelio.agentframework.cache;

import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.File;
import java.io.IOException;

/**
 * Adds writes to FileCache. Entries can be stored against an index row description or against a
 * bare hex hash. The latter can also remove the source file.
 */
public interface UpdateableFileCache extends FileCache {

	/**
	 * Includes a file in the cache based on the version that is passed in for the
	 * particular version.
	 * 
	 * @param desc
	 *            description of the version that is included in the cache
	 * @param content
	 *            file with content that is cached
	 * @throws IOException
	 *             in case there is problems including the file in the cache
	 */
	void updateEntry(IndexRowEntryI desc, File content) throws IOException;

	/**
	 * Adds the given footprint to the cache and moves/creates the footprint file
	 * accordingly.
	 * 
	 * @param hexHash
	 *            hash of the footprint
	 * @param srcfile
	 *            file to turn into footprint
	 * @param deleteSourceFile
	 *            if {@code true} then the origin of the footprint will be deleted
	 * @throws IOException
	 */
	void updateEntry(final String hexHash, final File srcfile, boolean deleteSourceFile) throws IOException;

}
