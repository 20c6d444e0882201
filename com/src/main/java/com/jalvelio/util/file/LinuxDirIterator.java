/*
 * Reads a directory through native find-first and find-next calls while staying one entry ahead:
 * nextfile holds what the next nextFile call returns, and morefiles says whether it exists. The
 * native handle opened in the constructor is released by close, which finalize also calls.
 */
package com.jalvelio.util.file;

import com.jalvelio.util.file.nativefs.LinuxFileNatives;
import com.jalvelio.util.file.nativefs.NativeUnixFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class LinuxDirIterator implements DirIterator
{

  private boolean morefiles;
  private long handle;
  private NativeUnixFile nextfile;
  private NativeUnixFile prevfile;
  private NativeUnixFile currentfile;
  private String filter;
  private String dir;

  public LinuxDirIterator( String filename, String filter) throws FileNotFoundException, IOException
  {
    this.filter = filter;
    dir = filename;
    handle = 0;
    NativeUnixFile filedata = new NativeUnixFile(dir);

    handle = LinuxFileNatives.nativeFindFirstFile( filename, filedata, filter );

    // Only the first entry is checked for "." or "..", and one further read skips it. If that read
    // fails, the handle is closed before the exception is rethrown.
    if( filedata.getFileName().equals(".") || filedata.getFileName().equals("..") )
    {
      try
      {
        filedata = LinuxFileNatives.nativeFindNextFile( handle, dir, filedata, filter );
      }
      catch( IOException io)
      {
        close();
        throw io;
      }
    }
    if (filedata != null)
    {
      nextfile = filedata;
      morefiles = true;
    }
  }

  public FileInfo nextFile()
  {
    prevfile = nextfile;
    if(morefiles)
    {
      currentfile = new NativeUnixFile(dir);
      try
      {
        currentfile = LinuxFileNatives.nativeFindNextFile( handle, dir, currentfile, filter );
      }
      catch( IOException io)
      {
        Logger.getLogger(LinuxDirIterator.class).warn("IOException", io);
        currentfile = null;
      }

      // A null result or a logged IOException ends iteration, but the entry fetched earlier is
      // still returned.
      if(currentfile == null)
      {
        morefiles = false;
      }
      nextfile = currentfile;

      return prevfile;
    }

    throw new NoSuchElementException();
  }

  public boolean hasMoreFiles()
  {
    return morefiles;
  }

  public void close()
  {
    if ( handle != 0 ) LinuxFileNatives.nativeFindClose(handle);
    // Zeroing the handle makes repeated close calls, including the one from finalize, skip the
    // native release.
    handle = 0;
  }

  protected void finalize() throws Throwable
  {
    try {
      close();
    }
    finally
    {
      super.finalize();
    }
  }

}
