/*
 * Walks a directory whose file names are path hashes, resolves each hash to its full path through
 * the old index and hands the file and path to a caller's operation. The string overload turns a
 * regex into a filename filter and delegates to the filter overload. That overload opens the old
 * index, iterates the directory and skips entries that fail the filter. Its finally block closes
 * the iterator and the index.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.index.opened.IndexStateOpened;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.file.DirIteratorFactory;
import com.jalvelio.util.file.FileInfo;
import com.jalvelio.util.invoke.constructs.IoOperation;
import com.jalvelio.util.invoke.itql.CloseIterator;
import com.jalvelio.util.invoke.itql.Itq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class PathHashDirForEach {
	public interface Data {
		FileInfo getFile();
		/**
		 * Path as stored in the index.
		 */
		String getIndexPath();	
	}
	
	private static final Logger logger = Logger.getLogger(PathHashDirForEach.class);
	
	public void foreach(File dir, String idxFilter, IoOperation<Data> operation)
			throws IOException, IndexException {
		FilenameFilter f = null;
		// A null or "*" filter means no filtering, and f stays null.
		if(idxFilter != null && !"*".equals(idxFilter)) {
			final Pattern filter = Pattern.compile(idxFilter);
			f = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// find() matches anywhere in the name, so the pattern "doc" accepts
					// "mydoc.pdf"; anchor it with ^ or $ for stricter matches.
					return filter.matcher(name).find();
				}			
			};
		}
		foreach(dir, f, operation);
	}
	
	public void foreach(File dir, FilenameFilter idxFilter, IoOperation<Data> operation)
			throws IOException, IndexException {
		logger.debug("ForEach Start");
		// Arguments are checked before the index is opened, so bad input fails without touching
		// the index.
		if(operation == null) {
			throw new ArgumentNullException("operation");
		}
		if(dir == null) {
			throw new ArgumentNullException("dir");
		}
		if(!dir.isDirectory()) {
			throw new FileNotFoundException(
					String.format("Directory %s not found", dir.getAbsolutePath()));
		}
		CloseIterator<FileInfo> ci = null;
		IndexModel index = null;
		try {
			logger.debug("Creating index model");
			index = Manager.getInstance().getCoreFactory().getIndexModel();
			logger.debug("Opening");
			// The index is assigned before it is opened, so the finally block closes it even when
			// openOldIndex throws.
			index.openOldIndex();
			logger.debug("Creating iterator");
			ci = DirIteratorFactory.create(dir.getAbsolutePath());
			IndexStateOpened idx = index.queryStateOperations(IndexStateOpened.class);
			logger.debug("Going to iterate");
			for(final FileInfo fi : Itq.from(ci)) {
				logger.debug("loop start");
				// Removes the .cache, .fpf and .enc suffixes to recover the hash, so
				// "ab12.cache.enc" becomes "ab12". replace removes every occurrence, not only a
				// trailing one.
				String pathHash = fi.getFileName()
						.replace(".cache", "")
						.replace(".fpf", "")
						.replace(".enc", "");
				logger.debug("got path hash, now index path");
				final String indexPath = idx.getFileFullPathByNameHash(pathHash);
				logger.debug("performing operation");
				// With a filter, files whose hash has no index path are skipped. Without a filter
				// the operation still runs, and getIndexPath may return null.
				if(idxFilter != null) {
					if(indexPath == null) {
						continue;
					}
					File idxFile = new File(indexPath);
					// The filter is given the index path split into parent directory and name, not
					// the hashed file name on disk.
					if(!idxFilter.accept(idxFile.getParentFile(), idxFile.getName())) {
						continue;
					}
				}
				// A fresh Data captures this iteration's final locals, so each call sees its own
				// file and path.
				operation.perform(new Data() {
					@Override
					public String getIndexPath() {
						return indexPath;
					}

					@Override
					public FileInfo getFile() {
						return fi;
					}				
				});
			}
		}
		catch(FileNotFoundException e) {
			// a file missing during iteration ends the loop and is reported to the caller
			throw e;
		}
		finally {
			// The iterator is closed before the index. Both are null-checked because either step
			// may fail before assignment.
			if(ci != null) {
				ci.close();
			}
			if(index != null) {
				index.close();
			}
		}
		
	}
}
