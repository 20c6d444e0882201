package com.jalvelio.agentframework.cache;

import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every lookup is keyed by an IndexRowEntryI. The returned File and InputStream both refer to the
 * cached content of that entry.
 */
public interface FileCache {

	/**
	 * Provides a file which contains the content (the footprint) related to the
	 * footprint contained in the given descriptor.
	 * 
	 * @param entry
	 *            specification of the downloaded version that is looked up
	 * @return the file containing the found version
	 */
	File getFootprintPath(IndexRowEntryI entry);

	/**
	 * Given a version specification this method will try to locate the version in
	 * the cache and remove it
	 * 
	 * @param desc
	 *            the version specification to remove from the cache
	 * @return {@code true} if the version was in the cache and was removed
	 */
	boolean removeFootprint(IndexRowEntryI desc);

	/**
	 * "Touches" the entry in the cache, i.e. moves it up according to the cache
	 * algorithm being used
	 * 
	 * @param desc
	 *            the description of the version to touch
	 * @return {@code true} if the version is cached
	 */
	boolean inCache(IndexRowEntryI desc);

	/**
	 * Reads the cached content for the entry. Failure to open it surfaces as IOException.
	 */
	InputStream getInputStream(IndexRowEntryI entry) throws IOException;

	boolean remove(IndexRowEntryI entry);

}
