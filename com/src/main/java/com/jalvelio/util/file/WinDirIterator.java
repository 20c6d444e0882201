/*
 * Lists a directory through the Win32 find-file natives using one native search handle. The
 * constructor opens the search and reads ahead to the first entry that is not skipped. Each
 * nextFile call returns that buffered entry and then reads ahead again, so hasMoreFiles tells
 * whether a buffered entry exists. The handle stays open until close or finalization.
 */
package com.jalvelio.util.file;

import com.jalvelio.util.file.nativefs.FileInfoImp;
import com.jalvelio.util.file.nativefs.NativeWin32File;
import com.jalvelio.util.file.nativefs.Win32FileNatives;

import java.io.FileNotFoundException;
import java.util.NoSuchElementException;

/**
 * Allows you to iterate over a directory using JNI and Win32 API calls
 * 
 * This will list system and hidden files
 */
public class WinDirIterator implements DirIterator
{
	private long nativehandle;
	private boolean morefiles;
	private NativeWin32File nextfile;
	private NativeWin32File prevfile;
	private NativeWin32File currentfile;
	private String dd;
	private boolean closed;
	private final boolean allowJunctionPoints;
	
	public WinDirIterator(String directory) throws FileNotFoundException
	{
	    this(directory, "*", false);
	}
	
	
    public WinDirIterator(String directory, String filter, boolean allowJunctionPoints) throws FileNotFoundException
    {
        dd = directory;
        this.allowJunctionPoints = allowJunctionPoints;
        NativeWin32File lastfile = new NativeWin32File(dd);
		morefiles = false;
		// The filter is appended to the directory as it stands, so "C:\dir\" plus "*" searches
		// "C:\dir\*"; the directory needs its trailing separator.
		nativehandle = Win32FileNatives.nativeFindFirstFile(dd+filter, lastfile);
		if (nativehandle == 0)
		{
			throw new FileNotFoundException(dd+filter+" not found");
		}
		// The first native result may be "." or another skipped entry, so reading goes on until an
		// accepted entry is found or the end returns null.
		while ((lastfile != null) && skippedFile(lastfile))
		{
			lastfile = Win32FileNatives.nativeFindNextFile(nativehandle, lastfile);
		}
		if (lastfile != null)
		{
			nextfile = lastfile;
			morefiles = true;
		}
    }


    /**
     * Skips "." and "..", a nested "Application Data" entry inside an "Application Data"
     * directory, symbolic links and, unless allowed, junction points.
     */
	private boolean skippedFile(FileInfoImp file)
	{
		String filename = file.getFileName();
		if ((file == null) || (filename == null) || filename.equals(".") || filename.equals(".."))
		{
			return true;
		}
		if (filename.equals("Application Data") && dd.endsWith("Application Data")) {
			return true;
		}
		
		return file.isLink() || (!allowJunctionPoints && file.isJunctionPoint());
	}

	@Override
	public FileInfo nextFile()
	{
		// The value returned is the entry buffered by the previous read-ahead; the loop below only
		// refills nextfile.
		prevfile = nextfile;
		do {
			if (morefiles)
			{
				// A fresh object for each read keeps the entry already handed out from being used
				// as the native output object.
				currentfile = new NativeWin32File(dd);
				currentfile = Win32FileNatives.nativeFindNextFile(nativehandle, currentfile);
				morefiles = (currentfile != null);
				nextfile = currentfile;
				// Stop at the end of the listing or at an accepted entry; skipped entries loop
				// back and read again.
				if ((currentfile==null) || !skippedFile(currentfile))
				{
					return prevfile;
				}
			} else
			{
				throw new NoSuchElementException();
			}
		} while (true);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// The closed flag keeps finalization from closing a handle that close has already
			// released.
			if (!closed) {
				Win32FileNatives.nativeFindClose(nativehandle);
			}
			closed = true;
		} finally {
			super.finalize();
		}
	}
	
	@Override
	public boolean hasMoreFiles() { return morefiles; }

	@Override
	public void close()
	{
		Win32FileNatives.nativeFindClose(nativehandle);
		closed = true;
	}
	
}
