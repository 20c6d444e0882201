package com.jalvelio.util.file.nativefs.win32;

import com.jalvelio.agentframework.os.win32.BackupApi;

import java.io.File;
import java.io.IOException;

/**
 * A File whose path is taken as absolute; its Win32 attributes are fetched once and cached.
 */
public class Win32File extends File
{
	private int attrib = -1;
	private String absfname;

	public Win32File(String absfname)
	{
		super(absfname);
		this.absfname = absfname;
	}

	/**
	 * Returns the path name this file was created with, which is taken
	 * to be absolute already.
	 *
	 * @return  The absolute path name of this file
	 *
	 */
	public String getAbsolutePath()
	{
		return absfname;
	}

	private final int getAttributes()
	{
		// -1 means not fetched yet; after an IOException it stays -1 and the lookup is tried again
		// next call. On such a failure 0 is returned, so every bit test below sees no bits set.
		if (attrib == -1)
		{
			try
			{
				attrib = BackupApi.GetFileAttributes(absfname);
			}
			catch (IOException io) {
				//ignore
				return 0;
			}
		}
		return attrib;
	}

	public boolean isEncrypted()
	{
		if ((getAttributes() & BackupApi.FILE_ATTRIBUTE_ENCRYPTED) != 0)
		{
			return true;
		}
		return false;
	}

	public boolean isDirectory()
	{
		if ((getAttributes() & 0x10 /* FILE_ATTRIBUTE_DIRECTORY */ ) != 0)
		{
			return true;
		}
		return false;
	}

	public boolean canRead()
	{
		// No access check is made; always returns true.
		return true;
	}


}
