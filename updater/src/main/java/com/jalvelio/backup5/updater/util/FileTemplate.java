package com.jalvelio.backup5.updater.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Replaces a file by writing a temp file beside it and swapping it in. A backup of the original is
 * kept until the swap succeeds.
 */
public class FileTemplate
{
	public interface OutputStreamCallback
	{
		void write(OutputStream os) throws Exception;
	}

	private final Logger logger;
	
	public FileTemplate(Logger logger)
	{
		this.logger = logger;
	}
	
	
	/**
	 * If the callback throws, the temp file is deleted, the exception is rethrown, and db is
	 * untouched. A failed swap throws IOException.
	 */
	public void writeObject(File db, OutputStreamCallback callback)
		throws Exception
	{
		File dir = db.getParentFile();
		
	  String prefix = createPrefix(db);
		// createTempFile needs a prefix of at least three characters, hence createPrefix. A null
		// suffix gives ".tmp".
		File temp = File.createTempFile(prefix, null, dir);
		try
		{
			implWriteObject(temp, callback);
		}
		catch (Exception ex)
		{
			tryDelete(temp);
			throw ex;
		}
		
		if (!update(db, temp))
		{
			throw new IOException("Failed to update file '" + db.getAbsolutePath() + "'.");
		}
	}
	
	/**
	 * fos is closed in its own finally so the file handle is released even if the buffered stream
	 * fails.
	 */
	private void implWriteObject(File file, OutputStreamCallback callback) 
		throws Exception
	{
	  FileOutputStream fos = new FileOutputStream(file);
	  try
	  {
		  BufferedOutputStream os = new BufferedOutputStream(fos);
		  try
		  {
		  	callback.write(os);
		  	os.flush();
		  }
		  finally
		  {
		  	os.close();
		  }
	  }
	  finally
	  {
	  	fos.close();
	  }
	}
	
  /**
   * Strips the extension only when at least three characters precede it, then pads to three with
   * '_'. For example, "backupset.xml" gives "backupset", "ab.db" stays "ab.db", and "a" gives
   * "a__".
   */
  private String createPrefix(File file)
  {
  	String name = file.getName();
	  int extensionIndex = name.lastIndexOf('.');
	  if (extensionIndex >= 3)
	  {
	  	name = name.substring(0, extensionIndex);
	  }
	  for (int index = name.length(); index < 3; ++index)
	  {
	  	name += '_';
	  }
	  
	  return name;
  }
	
	/**
	 * Moves or copies original to a unique .bak file beside it. Returns null if original is
	 * missing or both attempts fail.
	 */
	File tryCreateBackup(File original)
	{
		if (!original.exists())
		{	
			return null;
		}
		
		try
		{
		  File dir = original.getParentFile();
			String prefix = createPrefix(original);
			File backup = File.createTempFile(prefix, ".bak", dir);
			// createTempFile only reserves a unique name. The empty file is removed because
			// renaming onto an existing file fails on some platforms.
			tryDelete(backup);
			if (original.renameTo(backup))
			{
				return backup;
			}
			
			// Is there a better way to copy a file (from IOUtils?)
			logger.debug(
				"Copying content of '" +
				original.getAbsolutePath() + "' to '" +
				backup.getAbsolutePath() + "'.");
			try
			{
				Util.copyFile(original, backup);
				return backup;
			}
			catch (IOException ex)
			{
				logger.warn(
					"Copying '" + original.getAbsolutePath() + 
					"' to '" + backup.getAbsolutePath() + "' failed.", ex);
				tryDelete(backup);
				return null;
			}
		}
		catch (IOException ex)
		{
			logger.warn(
				"Failed to create a backup of '" +
				original.getAbsolutePath() + "'.", ex);
			return null;
		}
	}  
	
	void tryDelete(File file)
	{
		if (!file.exists())
		{
			return;
		}
		
		if (!file.delete())
		{
			logger.warn("Failed to delete file '" + file.getAbsolutePath() + "'.");
		}
	}
	
	/**
	 * The target is deleted first for the same reason. If rename fails, for example across
	 * filesystems, the file is copied and the source is left for the caller to delete.
	 */
	boolean tryOverwrite(File target, File source)
	{
		tryDelete(target);
		
		if (source.renameTo(target))
		{
			return true;
		}
		
		// Is there a better way to copy a file (from IOUtils?)
		logger.debug(
			"Failed to rename '" + source.getAbsolutePath() + 
			"' to '" + target.getAbsolutePath() + "'.");
		
		try
		{
			Util.copyFile(source, target);
			return true;
		}
		catch (IOException ex)
		{
			logger.warn(
				"Failed to overwrite '" + target.getAbsolutePath() + 
				"' with '" + source.getAbsolutePath() + "'.");
			return false;
		}
	}
	
	/**
	 * Returns true only when original now holds the update's content. Deletion of the update file
	 * is attempted either way; a backup is kept if restoring it fails.
	 */
	boolean update(File original, File update)
	{
		File backupOfOriginal = tryCreateBackup(original);
		
		if (tryOverwrite(original, update))
		{
			// Update was successful; delete update and backup files.
			tryDelete(update);
			if (backupOfOriginal != null)
			{
				tryDelete(backupOfOriginal);
			}
			return true;
		}
		else
		{
			// Overwriting original with update failed;
			// delete the update file.
			//
			// Two possible outcomes: if create backup failed, then there
			// are 2 cases.  First, the original file didn't exist (it may 
			// have been successfully copied to an old library name but that
			// is useless).  Second, a backup could not be made. In either
			// case it is not possible to revert to the old version of
			// the file.
			//
			// If create backup succeeded, then try and restore the 
			// original file from the backup then delete the backup file.
			tryDelete(update);
			logger.warn(
				"Failed to overwrite target '" + 
				original.getAbsolutePath() + "' with update '" +
				update.getAbsolutePath() + "'.");
			if (backupOfOriginal != null)
			{
				logger.warn(
					"Restoring backup of target '" +
					original.getAbsolutePath() + "'.");
				if (!tryOverwrite(original, backupOfOriginal))
				{
					logger.error(
						"Restoring backup of target '" + 
						original.getAbsolutePath() + 
						"' failed and could be corrupt. Backup kept at '" +
						backupOfOriginal.getAbsolutePath() + "'.");
					return false;
				}
			}
			// The backup is deleted once the restore has succeeded.
			if (backupOfOriginal != null)
			{
				tryDelete(backupOfOriginal);
			}
			return false;
		}
	}
	
}
