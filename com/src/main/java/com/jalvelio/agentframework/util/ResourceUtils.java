/*
 * Moves a directory by running a copy task and then deleting the source files that the task's
 * filter matches. A source and destination with the same path count as an already finished move.
 */
package com.jalvelio.agentframework.util;

import com.jalvelio.agentframework.gui.tasks.FileCopyTask;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.util.file.FileIterationCallback;
import com.jalvelio.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ResourceUtils
{
	private static Logger log = Logger.getLogger(ResourceUtils.class);

	public static boolean moveResource(FileCopyTask task) throws IOException
	{
		final File fromDir = task.getParams().getFrom();
		final File toDir = task.getParams().getTo();

		if (fromDir.getAbsolutePath().equals(toDir.getAbsolutePath()))
		{
			return true;
		}

		try
		{
			// If configuration throws, the method returns false before anything is copied or
			// deleted.
			task.configure();
		} catch (Exception e)
		{
			log.error("Move failed", e);
			return false;
		}

		task.doTask();
		if (task.isSuccess() && task.isDone())
		{
			/*
			 * When moving out of the install directory, only the filtered files are
			 * deleted; the directory itself is kept.
			 */
			if (task.getParams().getFrom().equals(Files.getInstallDir()))
			{
				for (File e : task.getParams().getFrom().listFiles(task.getFilter()))
				{
					e.delete();
				}
				return true;
			}
			FileIterationCallback callback = new FileUtils.FileDeletionCallback();
			// Deletion uses the copy's filter and recursion flag, so only files that were copied
			// are removed.
			FileUtils.eachFile(task.getParams().getFrom(), callback, task.getParams().isRecursive(), task.getFilter());

			// This fails while unfiltered files remain in the directory, but the method still
			// returns true after the warning.
			if (!task.getParams().getFrom().delete())
			{
				log.warn("Delete failed");
			}
		} else
		{
			log.warn("Move failed");
			return false;
		}
		return true;
	}

}
