/*
 * Base for the Linux and Mac native files. Every constructor passes its arguments unchanged to
 * NativeFile. Subclasses must supply FileInfo creation and a factory for child files. A static
 * helper decides backup eligibility for plain File objects.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.util.file.FileInfo;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

/**
 * Common base of the Linux and Mac native files.
 */
public abstract class UnixFile extends NativeFile
{
	public UnixFile(String pathname)
	{
		super(pathname);
	}

	public UnixFile(URI uri)
	{
		super(uri);
	}

	public UnixFile(String parent, String child)
	{
		super(parent, child);
	}

	public UnixFile(File parent, String child)
	{
		super(parent, child);
	}

	protected UnixFile(String parent, String child, FileInfo info)
	{
		super(parent, child, info);
	}

	protected UnixFile(File parent, String child, FileInfo info)
	{
		super(parent, child, info);
	}

	public abstract FileInfo createFileInfo();

	/**
	 * Factory that builds a child of the same concrete subclass from a parent, a child name and a
	 * FileInfo the caller already holds.
	 */
	public abstract UnixFile createFile(File parent, String child, FileInfo fileInfo);

	/**
	 * Used by NativeFile.allowBackup(File) (through LinuxFile and MacFile) for files that are not
	 * native files: symbolic links are not backed up.
	 */
	public static boolean allowBackup(File file)
	{
		// Files.isSymbolicLink checks the link itself and returns false when the path does not
		// exist or cannot be examined, so such files are allowed.
		return !Files.isSymbolicLink(file.toPath());
	}
}
