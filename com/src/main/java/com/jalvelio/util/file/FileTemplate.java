package com.jalvelio.util.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Replaces a file by writing a temp file beside it and swapping it in. A backup of the original is
 * kept until the swap succeeds.
 */
public class FileTemplate
{
	private interface OutputStreamCallback
	{
		void write(OutputStream os) throws Exception;
	}

	/**
	 * Hands the bytes written to it straight to the file: no stream header and no block framing,
	 * so a callback can write plain text through it. Only the byte write methods may be used.
	 */
	private static class PassThroughObjectOutputStream extends ObjectOutputStream
	{
		private final OutputStream out;

		PassThroughObjectOutputStream(OutputStream out) throws IOException
		{
			super();
			this.out = out;
		}

		@Override
		public void write(int b) throws IOException
		{
			out.write(b);
		}

		@Override
		public void write(byte[] b) throws IOException
		{
			out.write(b, 0, b.length);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			out.write(b, off, len);
		}

		@Override
		public void flush() throws IOException
		{
			out.flush();
		}

		@Override
		public void close() throws IOException
		{
			out.flush();
		}
	}

	private static final Logger logger = Logger.getLogger(FileTemplate.class);

	/**
	 * Replaces the file's content with the given bytes.
	 */
	public void writeData(File file, final byte[] data)
		throws Exception
	{
		writeFile(file, new OutputStreamCallback()
		{
			public void write(OutputStream os) throws Exception
			{
				os.write(data);
			}
		});
	}

	/**
	 * Replaces the file's content with the text the callback writes, encoded as UTF-8.
	 */
	public void writeObject(File file, final WriterCallback callback)
		throws Exception
	{
		writeFile(file, new OutputStreamCallback()
		{
			public void write(OutputStream os) throws Exception
			{
				Writer writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
				callback.write(writer);
				writer.flush();
			}
		});
	}

	/**
	 * Replaces the file's content with the bytes the callback writes to the stream it is handed;
	 * they reach the file as written (see {@link PassThroughObjectOutputStream}).
	 */
	public void writeObject(File file, final ObjectOutputStreamCallback callback)
		throws Exception
	{
		writeFile(file, new OutputStreamCallback()
		{
			public void write(OutputStream os) throws Exception
			{
				ObjectOutputStream out = new PassThroughObjectOutputStream(os);
				callback.write(out);
				out.flush();
			}
		});
	}

	/**
	 * Replaces the file's content with the Java serialization of the object.
	 */
	public void writeObject(File file, final Object obj)
		throws Exception
	{
		writeFile(file, new OutputStreamCallback()
		{
			public void write(OutputStream os) throws Exception
			{
				ObjectOutputStream out = new ObjectOutputStream(os);
				out.writeObject(obj);
				out.flush();
			}
		});
	}

	/**
	 * If the callback throws, the temp file is deleted, the exception is rethrown, and db is
	 * untouched. A failed swap throws IOException.
	 */
	private void writeFile(File db, OutputStreamCallback callback)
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
			
			logger.debug(
				"Copying content of '" +
				original.getAbsolutePath() + "' to '" +
				backup.getAbsolutePath() + "'.");
			try
			{
				FileUtils.copyFile(original, backup);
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
		
		logger.debug(
			"Failed to rename '" + source.getAbsolutePath() + 
			"' to '" + target.getAbsolutePath() + "'.");
		
		try
		{
			FileUtils.copyFile(source, target);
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
	 * is attempted either way; a backup is kept only if restoring original from it fails.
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
					backupOfOriginal = null;
				}
			}
			// The backup is deleted unless the restore failed.
			if (backupOfOriginal != null)
			{
				tryDelete(backupOfOriginal);
			}
			return false;
		}
	}
	
}
