/*
 * A UnixFile variant whose constructors all delegate unchanged to UnixFile. It overrides only how
 * its FileInfo is built and how child files are created, so children stay MacFile instances.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.util.file.FileInfo;

import java.io.File;
import java.net.URI;

public class MacFile extends UnixFile
{
	public MacFile(String pathname)
	{
		super(pathname);
	}

	public MacFile(URI uri)
	{
		super(uri);
	}

	public MacFile(String parent, String child)
	{
		super(parent, child);
	}

	public MacFile(File parent, String child)
	{
		super(parent, child);
	}

	public MacFile(String parent, String child, FileInfo info)
	{
		super(parent, child, info);
	}

	public MacFile(File parent, String child, FileInfo info)
	{
		super(parent, child, info);
	}

	@Override
	public FileInfo createFileInfo()
	{
		// The name, path and parent path come live from this file. All other answers are
		// constants: always a directory, size 0, modified at 0, and never hidden, linked, a
		// junction point, special or locked.
		return new FileInfo()
		{
			@Override
			public File getFile()
			{
				return MacFile.this;
			}

			@Override
			public String getFileName()
			{
				return MacFile.this.getFileName();
			}

			@Override
			public long getFileSize()
			{
				 return 0;
			}

			@Override
			public String getPath()
			{
				 return MacFile.this.getPath();
			}

			@Override
			public String getParentPath()
			{
				return MacFile.this.getParentPath();
			}

			@Override
			public boolean isDirectory()
			{
				return true;
			}

			@Override
			public boolean isHidden()
			{
				return false;
			}

			@Override
			public boolean isLink()
			{
				return false;
			}

			@Override
			public boolean isJunctionPoint()
			{
				return false;
			}

			@Override
			public boolean isSpecialFile()
			{
				return false;
			}

			@Override
			public boolean isLocked()
			{
				return false;
			}

			@Override
			public long getLastModified()
			{
				return 0;
			}
		};
	}

	@Override
	public UnixFile createFile(File parent, String child, FileInfo fileInfo)
	{
		// The new child is a MacFile that carries the given FileInfo.
		return new MacFile(parent, child, fileInfo);
	}
}
