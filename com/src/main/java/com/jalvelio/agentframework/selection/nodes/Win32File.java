package com.jalvelio.agentframework.selection.nodes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Windows counterpart of UnixFile.allowBackup(File), used by NativeFile.allowBackup(File) for
 * files that are not native files.
 */
public final class Win32File
{
	private Win32File()
	{
	}

	/**
	 * Symbolic links and junction points (reparse points, reported as "other" when links are not
	 * followed) are not backed up. A file whose attributes cannot be read is allowed.
	 */
	public static boolean allowBackup(File file)
	{
		try
		{
			BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
			return !attrs.isSymbolicLink() && !attrs.isOther();
		}
		catch (IOException e)
		{
			return true;
		}
	}
}
