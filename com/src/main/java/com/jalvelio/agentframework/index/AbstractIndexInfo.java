/*
 * Base for index descriptors that are backed by a single file, whose existence, path and deletion
 * all come from that file. Subclasses supply the date, format, description and operations.
 * Deleting a missing file does nothing. A hard delete removes the file, and a soft delete renames
 * it aside in the same directory. Both report failure as an IOException that includes the
 * subclass's description.
 */
package com.jalvelio.agentframework.index;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

abstract class AbstractIndexInfo implements IndexInfo {
	private final File file;

	AbstractIndexInfo(File file)
	{
		Preconditions.checkNotNull(file, "file");
		this.file = file;
	}
	
	@Override
	public boolean exists()
	{
		return file.exists();
	}
	
	@Override
	public String getAbsolutePath()
	{
		return file.getAbsolutePath();
	}
	
	@Override
	public void delete(boolean softDelete) throws IOException
	{
		if (!file.exists())
			return;
		
		if( ! softDelete)
		{
			if( ! file.delete())
				throw new IOException("Could not delete index " + getDescription());
		}
		else
		{
			// soft delete: rename the index to "~<name>" in the same directory
			Path indexPath = file.toPath();
			// For example, /data/idx.db becomes /data/~idx.db.
			Path newIndexPath = Paths.get(indexPath.getParent().toString(), "~" + indexPath.getFileName().toString());
			
			// An earlier soft-deleted copy is removed first, so a repeated soft delete keeps only
			// the latest one.
			if (newIndexPath.toFile().exists())
				newIndexPath.toFile().delete();
			
			try
			{
				Files.move(indexPath, newIndexPath, StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException e)
			{
				throw new IOException("Could not delete index " + getDescription(), e);
			}
		}
	}
}
