/*
 * A file entry filled in by the Win32 native iterator, carrying symbolic-link and junction-point
 * flags plus extra flags. It never reports a file as hidden.
 */
package com.jalvelio.util.file.nativefs;

public class NativeWin32File extends FileInfoImp
{
	private boolean isSymbolicLink = false;
	private boolean isJunctionPoint;
	private long extraFlags;
	
	public NativeWin32File(String parentDirname)
	{
		super(parentDirname);
	}

	@Override
	public boolean isLink()
	{
		return isSymbolicLink;
	}

	@Override
	public boolean isJunctionPoint()
	{
		return isJunctionPoint;
	}

    @Override
    public boolean isHidden()
    {
   		return false;
    }

   	
	public final long getExtraFlags()
	{
		return extraFlags;
	}
	
	
}
