package com.jalvelio.util.file.nativefs;

import com.jalvelio.util.file.FileInfo;

import java.io.File;

/**
 * Base file information object filled in by the native directory iterators
 */
public abstract class FileInfoImp implements FileInfo, Comparable<Object>
{
	protected String filename;
	protected long lastModified;
	protected long filesize;
	protected long fileattrib;
	protected boolean directory;
	protected String parentDirname;
	protected File file = null;
		
	protected FileInfoImp(String parentDirname)
	{
		this.parentDirname = parentDirname;
	}
	
	
	/**
	 * Orders by file name only, using case-sensitive String.compareTo. Throws ClassCastException
	 * if o is not a FileInfo.
	 */
	public int compareTo(Object o)
	{
	    FileInfo other = (FileInfo)o;
	    return getFileName().compareTo(other.getFileName());
	}
	
	
	/**
	 * Get a regular java.io.File referencing the same file.
	 */
	public File getFile()
	{
	    // Built from getPath() on first use and cached. Subclasses may also set file directly.
	    if (file == null) {
	        file = new File(getPath());
	    }
		return file;
	}

	/**
	 * The file name
	 */
	public String getFileName()
	{
		return filename;
	}

	/**
	 * The file size in bytes
	 */
	public long getFileSize()
	{
		return filesize;
	}
	
	
	@Override
	public long getLastModified() {
		// Always throws here. Subclasses that need it must override.
		throw new UnsupportedOperationException("Not yet implemented in native code");
	}


	/**
	 * The full path to the file name
	 */
	public String getPath()
	{
		// No separator is inserted, so parentDirname must end with one.
		return parentDirname + filename;
	}

	/**
	 * The parent path to the file
	 */
	public String getParentPath()
	{
		return parentDirname;
	}
	
	public boolean isDirectory()
	{
		return directory;
	}


	/**
	 * Returns true if the file can not be read.
	 */
	public boolean isLocked()
	{
		return false;
	}


    @Override
    public boolean isSpecialFile() {
        return false;
    }

}
