/*
 * Lists one directory, or the file-system roots, through java.io.File and hands each entry out as
 * a NativeAlternativeFile. Both constructors fill files and then call construct, which moves index
 * onto the first accepted entry. nextFile returns that entry and then calls incIndex to skip
 * rejected ones, so hasMoreFiles stays a plain bounds check.
 */
package com.jalvelio.util.file;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.util.os.OsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;

/**
 A directory iterator that uses java.io.File to do the file listing
*/

class JavaDirIterator implements DirIterator
{
  private final OsUtils osUtils = Manager.getInstance().getCoreFactory().getOSUtils();

  private int index;
  private File[] files;
  private String dd;
  /**
   * When true, nextFile repoints one shared item instead of allocating a new one, so a caller must
   * finish with a returned item before calling again.
   */
  private boolean reuseItem = false;

  //The item last returned, reused if reuseItem is true
  private NativeAlternativeFile currentItem = null;

  private String filter  = null;
  private boolean isRootIterator;

  /**
   * @param directory The folder to resolve
   * @param filter file pattern
   * @param reuseItem
   */
  public JavaDirIterator(final String directory, String filter, final boolean reuseItem) throws FileNotFoundException
  {
    isRootIterator = false;
    // A lone "*" matches everything, so it is dropped and inFilter is never consulted.
    if ( filter != null && filter.equals("*") ) filter = null;
    this.filter = filter;
    dd = directory;
    File dir = new File(directory);
    files = dir.listFiles(StandardFileFilter.getFileBrowseInstance(filter));
    // listFiles gives null for a non-directory or an I/O error, and throwing here keeps files
    // non-null for later index checks.
    if(files == null)
    {
      throw new FileNotFoundException("Either the string '" + directory + "' does not represent a directory or there has been an IOException");
    }
    construct(reuseItem);
  }

  public JavaDirIterator(final boolean reuseItem)
  {
    isRootIterator = true;
    this.filter = null;
    dd = "Parent of Roots e.g. My Computer";
    files = File.listRoots();
    construct(reuseItem);
  }

  private void construct(final boolean reuseItem)
  {
    this.reuseItem = reuseItem;
    index = -1;
    incIndex();
    if ( reuseItem && hasMoreFiles() ) currentItem = new NativeAlternativeFile(null, isRootIterator, dd);
  }

  public FileInfo nextFile()
  {
    if ( hasMoreFiles() )
    {
      if ( reuseItem ) currentItem.setFile( files[index] );
      else currentItem = new NativeAlternativeFile( files[index], isRootIterator, dd );
      incIndex();
      return currentItem;
    }
    else throw new NoSuchElementException();
  }

  public boolean hasMoreFiles()
  {
    if(files == null) return false;
    return index < files.length;
  }

  private void incIndex()
  {
    // Starting from -1, the first call lands on entry 0 before the skip loops run.
    index++;
    if ( filter != null )
    {
      while ( index < files.length && ! inFilter( files[index] ) ) index++;
    }
    // Root listings keep only drives that OsUtils reports as backup drives.
    if ( isRootIterator )
    {
      while ( index < files.length && ! osUtils.isBackupDrive( files[index].getPath() ) ) index++;
    }
  }

  public void close()
  {
  }

  private final boolean inFilter( final File file )
  {
    boolean result = false;
    final String fname = file.getName().toLowerCase();
    // The pattern is the text after the first '*', matched against the lowercased name. For
    // "*.txt", idx is 1 and len is 4, and the last char is not '*', so the name must end with
    // ".txt".
    int idx = filter.indexOf('*') + 1;
    int len = filter.length() -1;
    if ( idx <= 0 )
    {
      result = false;
    }
    else
    {
      String pattern;
      // A trailing '*' turns it into a contains test, true only when the pattern is found at an
      // index above zero.
      if ( filter.charAt(len) == '*')
      {
        pattern = filter.substring(idx, len);
        if ( fname.indexOf( pattern ) > 0 ) result = true;
      }
      else
      {
        pattern = filter.substring(idx, len +1);
        if ( fname.endsWith( pattern ) ) result = true;
      }
    }
    return result;
  }

}
