/*
 * A file entry filled in by the Linux native iterator. It adds link state, a link target and a
 * special-file flag. It never reports junction points, and it treats names starting with a dot as
 * hidden.
 */
package com.jalvelio.util.file.nativefs;

public class NativeUnixFile extends FileInfoImp
{
	/**
	 * File-type values named after the POSIX st_mode type bits, written in octal.
	 */
	public final static long S_IFSOCK = 0140000;
	public final static long S_IFLNK = 0120000;
	public final static long S_IFREG = 0100000;
	public final static long S_IFBLK = 0060000;
	public final static long S_IFDIR = 0040000;
	public final static long S_IFCHR = 0020000;
	public final static long S_IFIFO = 0010000;
	
	protected boolean link;
	private String linkTarget;
    private boolean specialFile;

	public NativeUnixFile(String parentDirname)
	{
		super(parentDirname);
	}

	@Override
	public boolean isLink()
	{
		return link;
	}

    @Override
    public boolean isJunctionPoint()
    {
        return false;
    }

    @Override
    public boolean isSpecialFile() {
        return specialFile;
    }

    public String getLinkTarget()
	{
		return linkTarget;
	}

    @Override
    public boolean isHidden()
    {
        return filename.charAt(0) == '.';
    }
	
	
}
