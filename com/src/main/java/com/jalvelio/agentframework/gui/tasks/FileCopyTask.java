/*
 * Copies the files of one directory into another, optionally recursively and only for the given
 * extensions, while keeping counters that a polling progress display can read. configure checks
 * the parameters and builds the extension filter, so it must run before doTask. doTask first
 * counts the matching files through beforeCopy to set the maximum. It then runs the directory
 * copier, whose callback advances the current value and file name. success records whether the
 * copy threw, and done is set only after afterCopy also returns true.
 */
package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.agentframework.tasks.GenericTask;
import com.jalvelio.util.file.DirCopier;
import com.jalvelio.util.file.FileIterationCallback;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.gui.FileCopyParameters;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Simple task copying the files of one directory into another.
 */
public class FileCopyTask implements GenericTask {

	protected FileCopyParameters params;
	protected FileFilter filter;
	
	protected String currentFilename="";
	protected int currentValue=0;
	protected int max=0;
	protected boolean success = true;
	protected boolean done = false;
	
	public FileCopyTask(FileCopyParameters params) {
		this.params = params;
	}

	/**
	 * When no extensions are given, filter stays null, and that same null filter is passed to both
	 * the counting pass and the copy pass.
	 */
	public void configure() throws NullPointerException, FileNotFoundException, IllegalArgumentException {
		if (params.getFrom() == null) {
			throw new NullPointerException("from");
		}
		if (params.getTo() == null) {
			throw new NullPointerException("to");
		}
		if(!params.getFrom().exists()) {
			throw new FileNotFoundException(params.getFrom().getAbsolutePath());
		}
		if(!params.getTo().exists()) {
			throw new FileNotFoundException(params.getTo().getAbsolutePath());	
		}
		if(!params.getFrom().isDirectory()) {
			throw new IllegalArgumentException(params.getFrom().getAbsolutePath());
		}
		if(!params.getTo().isDirectory()) {
			throw new IllegalArgumentException(params.getTo().getAbsolutePath());
		}
		if (params.getExts() != null && params.getExts().length > 0) {
			filter = StandardFileFilter.getExtensionFileInstance(null,params.getExts());	
		}
	}
	
	public boolean beforeCopy() {
				
		FileIterationCallback callback = new FileIterationCallback() {
			@Override
			public boolean handleFile(File f) {
				// max is never reset here, so each call to beforeCopy adds its count on top of the
				// previous total.
				max++;
				return true;
			}
		};
		
		FileUtils.eachFile(params.getFrom(), callback, params.isRecursive(), filter);
		
		return true;
	}
	
	public void doTask() {
		if (!beforeCopy()) {
			return;
		}
		FileIterationCallback callback = new FileIterationCallback() {
			@Override
			public boolean handleFile(File f) {
				FileCopyTask.this.currentFilename = f.getAbsolutePath();
				// currentValue rises once for each file the copier reports and is measured against
				// max from the counting pass.
				currentValue++;
				return true;
			}
		};
		try {
			new com.jalvelio.util.file.DirCopier(params.getFrom(),params.getTo(),
					filter,
					params.isRecursive(),
					callback).copy();
			success=true;
		} catch (IOException e) {
			// After a failure, done stays false and afterCopy is not reached.
			success = false;
			Logger.getLogger(FileCopyTask.class).warn("IOException",e);
			return;
		}
		if (!afterCopy()) {
			return;
		}
		done = true;
	}
	
	public boolean afterCopy() {
		return true;
	}
	
	public FileCopyParameters getParams() {
		return params;
	}

	public FileFilter getFilter() {
		return filter;
	}



	@Override
	public void cancelTask() {
	}

	@Override
	public int getTaskProgressMax() {
		return max;
	}

	@Override
	public String getTaskMessage() {
		return currentFilename;
	}

	@Override
	public int getTaskProgressValue() {
		return currentValue;
	}

	@Override
	public float getTaskProgressPercentageComplete() {
		// A max of 0 gives 0 instead of dividing by zero; 3 files of 12 gives 100*3/12 = 25.0.
		return max == 0 ? 0F: (100f*currentValue/max);
	}

	public boolean isDone() {
		return done;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
}
