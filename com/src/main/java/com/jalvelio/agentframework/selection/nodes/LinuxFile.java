/*
 * A UnixFile variant whose constructors all delegate unchanged to UnixFile. It overrides only two
 * things: how its FileInfo is built, and how child files are created, so children stay LinuxFile
 * instances.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.util.file.FileInfo;

import java.io.File;
import java.net.URI;

import org.apache.log4j.Logger;

public class LinuxFile extends UnixFile
{
	private static Logger log4j = Logger.getLogger(LinuxFile.class);


	public LinuxFile(String pathname)
	{
		super(pathname);
	}

	public LinuxFile(URI uri)
	{
		super(uri);
	}

	public LinuxFile(String parent, String child)
	{
		super(parent, child);
	}

	public LinuxFile(File parent, String child)
	{
		super(parent, child);
	}

	public LinuxFile(String parent, String child, FileInfo info)
	{
		super(parent, child, info);
	}

	public LinuxFile(File parent, String child, FileInfo info)
	{
		super(parent, child, info);
	}

	@Override
	public FileInfo createFileInfo()
	{
		// The FileInfo reads the name, path and parent path live from this file. Every other field
		// is a fixed value: it is always a directory, size 0, last modified 0, and never hidden, a
		// link, a junction point, special or locked. None of these values comes from the file
		// system.
		return new FileInfo()
		{
			@Override
			public File getFile()
			{
				return LinuxFile.this;
			}

			@Override
			public String getFileName()
			{
				return LinuxFile.this.getFileName();
			}

			@Override
			public long getFileSize()
			{
				return 0;
			}

			@Override
			public String getPath()
			{
				return LinuxFile.this.getPath();
			}

			@Override
			public String getParentPath()
			{
				return LinuxFile.this.getParentPath();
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
		// The new child is a LinuxFile that carries the given FileInfo.
		return new LinuxFile(parent, child, fileInfo);
	}
}
