package com.jalvelio.util.file;

import com.jalvelio.agentframework.core.AppGlobals;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.Cache;
import com.jalvelio.util.file.nativefs.Win32FileNatives;
import com.jalvelio.util.invoke.Invoke;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.os.OsUtils;
import com.jalvelio.util.text.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

public class FileUtils
{

  private static final Logger log4j = Logger.getLogger(FileUtils.class);
  /**
   * Built with new String so the identity check (==) in getSystemTypeDescription matches only this
   * instance, never an equal string from elsewhere.
   */
  private static final String UNKNOWN = new String("$UNKNOWN$"); //NOT INTERNED
  /**
   * Caches type descriptions by extension, so FileSystemView is asked at most once per extension
   * while the entry stays cached.
   */
  private static final Map<String,String> typeDescriptions = new Cache<String,String>(100);
  private static OsUtils osUtils;

  /**
   * Only Windows drive roots of the form "X:\" reach the native query. Any other path, and every
   * path on other systems, counts as displayable.
   */
  @SuppressWarnings("synthetic-access")
  public static boolean isDisplayableDrive( final String path )
  {
    if (OperatingSystem.isWindows() )
    {
      if ( ! path.endsWith(":\\") ) return true;
      final int driveType = Win32FileNatives.nativeDriveType( path );
      switch( driveType )
      {
         case 4 /*Network Drive*/ :
         case 5 /*CD-ROM*/ :
           return false;
         default :
           return true;
      }
    }
    else return true;
  }

  /**
   * Contents go first, deepest entries before their folders, and the folder itself last, since a
   * folder can only be deleted once it is empty.
   */
  public static void forceDirectoryDelete( final File directory ) throws IOException
  {
    if ( ! directory.isDirectory() )
    {
      throw new IOException("Indicated directory is not a directory");
    }
    if ( ! directory.exists() )
    {
      throw new FileNotFoundException("Indicated directory does not exist");
    }

    final FileDeletionCallback fdc = new FileDeletionCallback();
    // The callback keeps the last file it tried, so on failure the message names the entry that
    // could not be deleted.
    if ( ! eachFile( directory, fdc ) )
    {
      throw new IOException("Could not delete "+fdc.deletedFile);
    }

    if ( ! directory.delete() )
    {
      throw new IOException("Could not delete "+directory.getAbsolutePath());
    }
  }

  /**
   * Read file and return a buffer with all the file's contents.
   * The file is probably a text file, so line terminators will
   * be '\n'
   *
   * @param textFile - The file to read
   * @return A StringBuffer with text from the file, lines separated by \n
   */
  public static StringBuffer readTextFile(final File textFile)
  {
    // Capacity is the file size, capped at Integer.MAX_VALUE. It is only an initial size, not a
    // limit.
    final StringBuffer contents = new StringBuffer(textFile.length() <= Integer.MAX_VALUE ? (int) textFile.length() : Integer.MAX_VALUE);
    BufferedReader reader = null;
    try
    {
      // FileReader decodes with the platform default charset. Every line, including the last, ends
      // with '\n' whatever terminator the file used.
      reader = new BufferedReader(new FileReader(textFile));
      //Line from file
      String line;
      while ((line = reader.readLine()) != null) contents.append(line).append('\n');
    }
    catch (final IOException e)
    {
      //Do Not report this error
      contents.trimToSize();
      // A read error returns whatever was read so far, so callers cannot tell a partial read from
      // a complete one.
      return contents;
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (final IOException e)
        {
          log4j.warn("Exception", e);
        }
      }
    }
    return contents;
  }

  /**
   * Write the text String to the file provided
   * @param file The file to write to
   * @param text
   */
  public static void writeTextFile(final File file, final String text)
  {
    //Used for writing to file
    PrintWriter writer = null;
    try
    {
      // FileWriter truncates an existing file. PrintWriter does not throw on write errors, so only
      // failures to open the file reach the log.
      writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
      writer.print(text);
    }
    catch (final IOException e)
    {
      log4j.warn("Exception", e);
    }
    finally
    {
      if (writer != null) writer.close();
    }
  }

  public static void close( BufferedReader in )
  {
    if ( in != null )
    {
      try
      {
        in.close();
      }
      catch(final IOException ioe)
      {
        ioe.printStackTrace();
      }
    }
  }

//--------------------------------------------------------------------------------------------------------------------

	public static class	FileDeletionCallback implements FileIterationCallback
	{
		/**
		 * Holds the file most recently passed to handleFile. After a failed walk this is the one
		 * that could not be deleted.
		 */
		protected File deletedFile;

		@Override
		public boolean handleFile(final File f)
		{
      deletedFile = f;
			return f.delete();
		}
	}

  /**
   * Quietly close the resource.  The Exception is supressed.
   * @param stream The Stream to close
   */
  public static void close( final InputStream stream )
  {
    if (stream != null)
    {
      try {
        stream.close();
      }
      catch( IOException io)
      {
        //Do nothing
      }
    }
  }

  /**
   * Quietly close the resource.  The Exception is supressed.
   * @param stream The Stream to close
   */
  public static void close( final OutputStream stream )
  {
    if (stream != null)
    {
      try {
        stream.close();
      }
      catch( IOException io)
      {
        //Do nothing
      }
    }
  }

  /**
   * Quietly close the resource.  The Exception is supressed.
   * @param socket The Stream to close
   */
  public static void close( final Socket socket )
  {
    if (socket != null)
    {
      try {
        socket.close();
      }
      catch( IOException io)
      {
        //Do nothing
      }
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  /**
   * Iterate through the files in the dir specified and call callback.handleFile()
   * with each file, subdir or volume in tree leaf order.
   *
   * @param dir
   * @param callback
   * @return false if a filehandler returns false
   */
  public static boolean eachFile(final File dir, final FileIterationCallback callback)
  {
    return eachFile( dir, callback, true, null );
  }


  /**
   * Post-order walk: a subdirectory's contents are handled before the subdirectory itself. The
   * first false from the callback stops the whole walk and is returned. A null listing (not a
   * directory, or an I/O error) counts as success.
   */
  public static final boolean eachFile(final File dir, final FileIterationCallback callback, final boolean recurse, final FileFilter filter)
  {
    File[] files;
    // With a filter, directories the filter rejects are neither handled nor descended into.
    if( filter != null ) files = dir.listFiles(filter);
    else files = dir.listFiles();
    if (files == null) return true;
    for (int i = 0; i < files.length; i++)
    {
      if ( recurse && files[i].isDirectory() && ! eachFile(files[i], callback, true, filter) ) return false;
      if ( files[i].isDirectory() && filter == null )	{ if (!callback.handleFile(files[i])) return false; }
      else if ( ! callback.handleFile(files[i]) ) return false;
    }
    return true;
  }

  /**
   * Iterate through the files in the dir specified and call callback.handleFile()
   * with each file, subdir or volume.
   * The enclosing folder is handled first.
   *
   * @param dir the starting dir
   * @param callback
   * @return false if a file handler for a child returns false
   */
  public static final boolean eachFilePreOrder(final File dir,
                                               final FileIterationCallback callback, final boolean recurse, final FileFilter filter)
  {
    //First call the parent
    if (callback.handleFile(dir) == false) return true;
    // Reached only when the callback accepted dir. A false for dir skips its subtree, yet returns
    // true so the parent walk goes on.
    File[] files;
    if (filter != null) files = dir.listFiles(filter);
    else files = dir.listFiles();
    if (files == null) return true;
    for (int i = 0; i < files.length; i++)
    {
      if (recurse && files[i].isDirectory() && !eachFilePreOrder(files[i], callback, true, filter)) return false;
      if (recurse && files[i].isDirectory()) continue; // the recursive call has handed the folder over first
      if (files[i].isDirectory() && filter == null)
      {
        if (!callback.handleFile(files[i])) return false;
      }
      else
      if (!callback.handleFile(files[i]))
      {
        return false;
      }
    }
    return true;
  }


  /**
   * Used to copy all files from the source directory to the target directory
   * but only if the fileFilter returns true and if recurse is true or its just
   * one level
   * @param sourceDir
   * @param destDir
   * @param filter
   * @param recurse
   * @param callback The method handleFile() is called with each file copied
   * @throws IOException
   */
  public static void copyDirectory(
      final File sourceDir,
      final File destDir,
      final FileFilter filter,
      final boolean recurse,
      final FileIterationCallback callback) throws IOException
  {

		// The callback sees each source directory before its children, and each file before it is
		// copied.
		callback.handleFile(sourceDir);

		// mkdir creates only the last level and its result is ignored. A failure shows up as an
		// IOException when a file is copied into it.
		if ( ! destDir.exists() ) destDir.mkdir();

		File[] children = null;
		// The filter also applies to directories, so a filter that rejects them stops recursion
		// just as recurse=false does.
		if ( filter == null ) children = sourceDir.listFiles();
		else children = sourceDir.listFiles(filter);

		if ( children == null ) return;

		// One buffer per directory level, shared by all files copied at that level.
		final byte[] buf = new byte[ 4096 ];
		for (int i = 0; i < children.length; i++)
		{
			String name = children[i].getName();
			File destChild = new File( destDir, name );

			if ( children[i].isDirectory() )
			{
				if ( recurse ) copyDirectory( children[i], destChild, filter, recurse, callback );
			}
			else
			{
				copyFile( children[i], destChild, callback, buf );
			}
		}
  }


  /**
   * Return a new File representing a numbered version of the argument.  The
   * version number will be inserted right before the extension separator
   * (.)
   *
   * @param base The file this version is based on, must not be null
   * @param version The version number of the file desired
   * @return An abstract pathname of the same form as base but containing the
   *         version number.
   * @throws IllegalArgumentException
   */
  public static File getVersionedFile(final File base, final int version)
  {
    // e.g. "/data/report.txt", 3 gives "/data/report_v3.txt". "/data.old/report", 3 gives
    // "/data.old/report_v3" because the only dot lies before the last separator.
    if(base == null) throw new IllegalArgumentException("base argument is required");
    final String path = base.getAbsolutePath();
    final int extPos = path.lastIndexOf('.');
    // Backslashes are mapped to '/' so both separators count. The replacement keeps the length, so
    // dirPos indexes the original path.
    final int dirPos = path.replaceAll("\\\\", "/").lastIndexOf('/');
    if( extPos >= 0 && extPos >= dirPos )
    {
      return new File(path.substring(0, extPos) + "_v" + version + path.substring(extPos));
    }
    else return new File(path + "_v" + version);
  }


  /**
   * Returns a backup file for the argument file.  It does not actually
   * exist, but does not collide with the name of any existing file.
   * @return
   * @throws IllegalArgumentException if the argument is <b>null</b>
   */
  public static File getBackupFile(final File file)
  {
    if(file == null) throw new IllegalArgumentException("file argument is required");
    final File folder = file.getParentFile();
    final String name = file.getName();
    // Tries name.0 through name.99 and returns the first that does not exist. If all exist,
    // name.100 is returned whether or not it exists.
    for( int i = 0 ; i < 100 ; i ++ )
    {
      final File result = new File(folder, name + "." + i);
      if ( ! result.exists() ) return result;
    }
    return new File(folder, name + ".100");
  }


  public static final void backupFile(final File source)
  {
    backupFile(source, getBackupFile(source));
  }


  /**
   * A missing source is a no-op. Any failure is logged, never thrown.
   */
  public static final void backupFile(final File source, final File backup)
  {
    try
    {
      if ( ! source.exists() ) return;
      copyFile(source, backup);
      Logger.getLogger(FileUtils.class).info(Shortcuts.$S("F_U_File_backed_up" , source.getAbsolutePath(), backup.getAbsolutePath()));
    }
    catch (final Exception e)
    {
      Logger.getLogger(FileUtils.class).error(Shortcuts.$S("F_U_Backup_failed" , source.getAbsolutePath(), backup.getAbsolutePath()));
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  public static final void copyFile(final File source, final File dest) throws IOException
  {
    copyFile(source, dest, null, null);
  }

  /**
   * Copy a file
   *
   * @param source
   * @param target
   * @param callback
   * @param buf
   * @throws IOException
   */
  public static void copyFile ( final File source,
                                final File target,
                                final FileIterationCallback callback,
                                byte[] buf) throws IOException
  {
    if ( callback != null ) callback.handleFile(source);
    // FileOutputStream creates or truncates target. Both streams are closed even when copying
    // fails.
    try ( FileInputStream in = new FileInputStream(source);
          FileOutputStream out = new FileOutputStream(target) )
    {
      FileUtils.copyStream( in, out, buf );
    }
  }


  /**
   * Copies until end of stream and flushes out, but leaves both streams open for the caller to
   * close. A null buf gets a 4096-byte buffer.
   */
  public static void copyStream ( final InputStream in, final OutputStream out, byte[] buf ) throws IOException
  {
    if ( buf == null ) buf = new byte[ 4096 ];
    int len;
    // read returns -1 only at end of stream. A zero-length read just loops again.
    while( (len = in.read( buf )) > -1)
    {
      out.write( buf, 0, len );
    }
    out.flush();
  }

  /**
   * Copy the contents of an InputStream to a OutputStream, report current write
   * position on each buffer write through the callback.
   *
   * @param in The input
   * @param out The output
   * @param buf A buffer to use for the operation
   * @param progressCallback Helps report of progress of the operation.
   * @throws IOException
   */
  public static final void copyStream ( final InputStream in,
                                        final OutputStream out,
                                        byte[] buf,
                                        Operation<Long> progressCallback ) throws IOException
  {
    if ( progressCallback == null ) progressCallback = Invoke.getNOP();
    // Cumulative bytes written, kept as a long so streams over 2 GB do not wrap. e.g. 10000 bytes
    // read in full 4096-byte chunks report 4096, 8192, 10000.
    long position = 0;
    if ( buf == null ) buf = new byte[ 4096 ];
    int len;
    while( (len = in.read( buf )) > -1)
    {
      out.write( buf, 0, len );
      position += len;
      progressCallback.perform(position);
    }
    out.flush();
  }

  /**
   * @param absolutePath
   * @return
   * @deprecated Use more sophisticated resolveVolumeName() method
   */
  @Deprecated
  public static final String getVolume(final String absolutePath)
  {
    // Windows UNC "\\srv\share\dir" gives "\\srv\share\" with the trailing backslash, and drive
    // paths give their first two chars, e.g. "C:". Netware "SYS:dir" gives "SYS:", and a path with
    // no colon gives "". Elsewhere the result is always "/".
    if ( OperatingSystem.isWindows()  )
    {
      if ( absolutePath.startsWith("\\\\") )
      {
        int firstIdx = absolutePath.indexOf('\\', 2);
        int secondIdx = absolutePath.indexOf('\\', firstIdx + 1);
        // With no separator after the server name ("\\srv"), firstIdx is -1, secondIdx becomes 0
        // and the whole path is returned.
        if (secondIdx > 0) return absolutePath.substring(0, secondIdx + 1);
        else return absolutePath;
      }
      else return absolutePath.substring(0, 2);
    }
    else if ( OperatingSystem.isNetware() )
    {
      return absolutePath.substring(0, absolutePath.indexOf(':') + 1);
    }
    else  return "/";
  }

  /**
   * Resolve a volume name from a file path.
   * @param absolutePath
   * @return
   */
  public static final String resolveVolumeName(final String absolutePath)
  {
    // Unlike getVolume, the UNC result has no trailing backslash: "\\srv\share\dir" gives
    // "\\srv\share". Non-UNC paths must be at least two chars long.
    if ( !OperatingSystem.isWindows()  ) return "/";
    if ( ! absolutePath.startsWith("\\\\") ) return absolutePath.substring(0, 2);
    else
    {
      int firstIdx = absolutePath.indexOf('\\', 2);
      int secondIdx = absolutePath.indexOf('\\', firstIdx + 1);
      if (secondIdx <= 0) return absolutePath;
      else return absolutePath.substring(0, secondIdx);
    }
  }


  /**
   * Paths can only be on different drives on Windows; elsewhere this is always false. Volumes are
   * compared with equals, so "C:" and "c:" count as different.
   */
  public static boolean onDifferentDrives( final String dir1, final String dir2 )
  {
    if ( OperatingSystem.isWindows()  )
    {
      String dir1Volume = getVolume(dir1);
      String dir2Volume = getVolume(dir2);
      if ( ! dir1Volume.equals(dir2Volume) )
      {
        //If both volumes are on the same UNC server name then there is a chance dir1 and dir2 are different shares on the same disk === SAME DRIVE
        return true;
      }
    }
    return false;
  }


  /**
   * Create a temp file in the dir and delete it to make sure the folderpath
   * provided is writeable
   * @param f
   * @return true if a temp file could be created in the folder
   */
  public static boolean checkWriteAccessForDir( File f )
  {
    try
    {
      // createTempFile needs a prefix of at least three chars. Only IOException maps to false;
      // other exceptions propagate.
      File file = File.createTempFile( "a5bp", "tmp", f );
      file.delete();
      return true;
    }
    catch ( IOException io )
    {
      return false;
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  /**
   * Make sure the path ends with the file separator
   * @param path
   * @return The possibly modified input path
   */
  public static String getMouldedPath( String path )
  {
    // path must be non-empty. An empty string throws StringIndexOutOfBoundsException and null
    // throws NullPointerException.
    if ( path.charAt(path.length()-1) == File.separatorChar ) return path;
    else return path+File.separatorChar;
  }

/**
 * Looked up once and cached, so Manager must be set up before the first call. Access is
 * unsynchronized, so concurrent first calls may each fetch it.
 */
private static OsUtils getOSUtils()
{
  if ( osUtils == null ) osUtils = Manager.getInstance().getCoreFactory().getOSUtils();
  return osUtils;
}

//--------------------------------------------------------------------------------------------------------------------

  public static boolean isVolume( final String path )
  {
    return getOSUtils().isVolume(path);
  }

  public static boolean isNetworkShare( final String path )
  {
    return getOSUtils().isNetworkShare(path);
  }

  public static boolean isBackupDrive( final String path )
  {
    return getOSUtils().isBackupDrive(path);
  }

  /**
   * Normalize a file path and make sure the file separator is '/' instead of '\'
   * @param path
   * @return the normalized path
   */
  public static String normalizePath( final String path )
  {
    if ( path == null ) return null;
    if ( path.indexOf('\\') >= 0 )
    {
      String path2;
      // Mixed pairs collapse to one slash before the rest are converted: "C:\dir\/file" gives
      // "C:/dir/file". A path with no backslash is returned as the same instance.
      if ( path.indexOf('/') >=0 ) path2 = path.replaceAll("\\\\/", "/").replaceAll("/\\\\", "/");
      else path2 = path;
      path2 = path2.replaceAll("\\\\", "/");
      return path2;
    }
    else return path;
  }

  public static String normalizeVolumeName( final String volume )
  {
    return getOSUtils().normalizeVolumeName(volume);
  }

//--------------------------------------------------------------------------------------------------------------------

  public static String getDisplayName( final File file )
  {
    return getOSUtils().getDisplayName( file );
  }

  public static String getExtension( final File file )
  {
    return getOSUtils().getExtension( file );
  }

  public static String getSystemDisplayName( final File file )
  {
    return getDisplayName(file);
  }

//--------------------------------------------------------------------------------------------------------------------

  private static String firstUpper( final String text )
  {
    // "" stays "", "x" gives "X", "docx" gives "Docx".
    if ( text == null ) return null;
    if ( text.length() <= 1 ) return text.toUpperCase();
    char c = text.charAt(0);
    char C = Character.toUpperCase(c);
    if ( c != C ) return C + text.substring(1);
    else return text;
  }

  /**
   * Directories are described as volume or folder. Files are described by extension: from the
   * cache, then from FileSystemView, then from a description built out of the extension.
   */
  public static String getSystemTypeDescription( final File file )
  {
    if ( file.isDirectory() )
    {
      if ( isVolume( file.getAbsolutePath() ) ) return Shortcuts.$S("F_U_Volume");
      else return Shortcuts.$S("F_U_Folder");
    }
      String ext = getExtension(file);
      if ( ext == null ) return Shortcuts.$S("F_U_File");
      String result = typeDescriptions.get(ext);
      if ( result == UNKNOWN ) result = null;
      if ( result != null ) return result;
      if (result == null)
      {
        try {
          // Exceptions from the system view are ignored, and the built description below is used
          // instead.
          result = FileSystemView.getFileSystemView().getSystemTypeDescription( file );
          if ( result != null)
          {
            typeDescriptions.put(ext, result);
            return result;
          }
        }
        catch( Exception se ) {}
        if ( result == null ) result = "";
        typeDescriptions.put(ext, "");
      }

      // Extensions of up to three chars are upper-cased ("pdf" gives "PDF"); longer ones only get
      // a capital first letter ("docx" gives "Docx"). The lower-cased localized word for file
      // follows. The result is cached, so the system view is not asked again for this extension.
      if ( ext.length() <= 3 ) result = ext.toUpperCase() + (" "+Shortcuts.$S("F_U_File")).toLowerCase();
      else result = firstUpper(ext) + (" "+Shortcuts.$S("F_U_File")).toLowerCase();
      typeDescriptions.put( ext, result );
      return result;
  }

  /**
   * Keeps the first firstElementLength chars as one element (e.g. "\\srv" or "/") and splits the
   * rest on either slash. If that prefix covers the whole path, it is the only element.
   */
  private static String[] buildPath( int firstElementLength, String path )
  {
    List<String> result = new ArrayList<String>(20);
    if ( firstElementLength > 0 )
    {
      if ( firstElementLength >= path.length() ) return new String[]{path};
      result.add( path.substring(0, firstElementLength) );
      path = path.substring(firstElementLength);
    }
    StringTokenizer tokens = new StringTokenizer(path, "\\/");
    while( tokens.hasMoreTokens() )
    {
      String token = tokens.nextToken();
      if ( token.length() > 0 ) result.add( token );
    }
    return result.toArray( new String[ result.size() ] );
  }

  /**
   * null gives an empty array and a volume gives one element. "/usr/lib" gives ["/", "usr",
   * "lib"], and "a\b" gives ["a", "b"].
   */
  public static String[] splitFilePath( String path )
  {
    if ( path == null ) return new String[0];
    // UNC paths with either separator: "\\srv\share\dir" gives ["\\srv", "share", "dir"].
    if ( path.startsWith("\\\\") || path.startsWith("//") )
    {
      int pos = path.indexOf('/', 2);
      int p2 = path.indexOf('\\', 2);
      if ( pos < 0 ) pos = path.length();
      if ( p2 < 0 ) p2 = path.length();
      pos = Math.min(pos, p2);
      return buildPath( pos, path );
    }
    else
    if ( isVolume(path) ) return new String[]{ path };
    else
    if ( path.indexOf('/') == 0 || path.indexOf('\\') == 0 ) return buildPath( 1, path );
    else return buildPath( 0, path );
  }

  /**
   * Check if the second path is a sub path of the first
   * @param fullPath
   * @param path
   * @return true if path is a sub path of fullPath
   */
  public static boolean isSubPath( String fullPath, String path )
  {
    // True when path names fullPath or one of its ancestors: isSubPath("/a/b/c", "/a/b") is true.
    // Elements compare case-sensitively.
    String[] fullPathArray = splitFilePath(fullPath);
    String[] pathArray = splitFilePath(path);
    return isSubPath( fullPathArray, pathArray );
  }

  /**
   * Check if the first path is a super path of the second
   * @param fullPathArray
   * @param pathArray
   * @return true if pathArray is a sub path to fullPathArray
   */
  public static boolean isSubPath( String[] fullPathArray, String[] pathArray )
  {
    // An empty pathArray is a prefix of anything and returns true.
    if ( pathArray.length > fullPathArray.length ) return false;
    for ( int i = 0 ; i < pathArray.length; i++ )
    {
      if ( ! pathArray[i].equals( fullPathArray[i] ) ) return false;
    }
    return true;
  }


  public static File getUserHomeFolder()
  {
    String path = AppGlobals.getProperty("user.home");
    if ( StringUtils.hasText(path) ) path = getMouldedPath( path );
    if ( StringUtils.hasText(path) ) return new File(path);
    else return null;
  }

  public static File getUserDocumentsFolder()
  {
    String path = AppGlobals.getProperty("user.docs.path");
    if ( StringUtils.hasText(path) ) path = getMouldedPath( path );
    if ( ! StringUtils.hasText(path) ) return getUserHomeFolder();
    else return new File(path);
  }

  /**
   * Normalize a file path and mark each part of the path so it can be used as a tree path.
   * This works in Windows all Unix platforms.
   *
   * @param path
   * @return An array representing the tree path
   */
  public static String[] toTreePath( String path )
  {
    // UNC paths become "//srv/share" followed by the remaining parts: "\\srv\share\x" gives
    // ["//srv/share", "x"]. A UNC path without a share part is returned whole.
    if ( path == null ) return null;
    if ( isVolume(path) ) return new String[]{ path };
    path = path.replaceAll("\\\\", "/");
    if ( path.startsWith("//") )
    {
      int pos = path.indexOf('/', 2);
      if ( pos < 0 ) return new String[]{ path };
      pos = path.indexOf('/', pos+1);
      if ( pos < 0 ) return new String[]{ path };
      String[] sub = path.substring(pos+1).split("/");
      String[] result = new String[ sub.length+1 ];
      result[0] = path.substring(0, pos);
      System.arraycopy( sub, 0, result, 1, sub.length );
      return result;
    }
    else
    {
      // split drops trailing empty strings, so "/" yields no parts and null is returned. Each
      // remaining empty element, such as the leading one from "/usr/lib", becomes "/" or, on
      // Windows, "C:".
      String[] parts = path.split("/");
      if ( parts == null || parts.length == 0 ) return null;
      for ( int i = 0 ; i < parts.length ; i++ )
      {
        if ( parts[i] == null || parts[i].length() == 0 )
        {
          if ( OperatingSystem.isWindows() ) parts[i] = "C:";
          else parts[i] = "/";
        }
        else
        if ( isVolume(parts[i]) ) parts[i] = FileUtils.normalizeVolumeName(parts[i]);
      }
      return parts;
    }
  }


  public static String fixNameSearchCase( String item )
  {
    // On case-insensitive systems names are lower-cased so searches compare equal. On
    // case-sensitive ones the input is returned as is.
    if ( item == null || OperatingSystem.isCaseSensitive() ) return item;
    return item.toLowerCase();
  }

  /**
   * Returns a new list, unless nothing needs changing; then the argument itself is returned.
   */
  public static List<String> fixNameSearchCase( List<String> items )
  {
    if ( items == null || items.size() == 0 || OperatingSystem.isCaseSensitive() ) return items;
    List<String> result = new ArrayList<String>( items.size() );
    for ( String item : items )
    {
      result.add( fixNameSearchCase(item) );
    }
    return result;
  }

  public static Set<String> fixNameSearchCase( Set<String> items )
  {
    if ( items == null || items.size() == 0 || OperatingSystem.isCaseSensitive() ) return items;
    // Names differing only in case collapse into one, so the result may be smaller than items.
    Set<String> result = new HashSet<String>( Math.min( items.size()*2, 100) );
    for ( String item : items )
    {
      result.add( fixNameSearchCase(item) );
    }
    return result;
  }

  //--------------------------------------------------------------------------------------------------------------------

  /**
   * Delete a folder but not the folder itself.  Delete all folders contents.
   * @param directory The folder's contents to delete.
   * @throws IOException if deletion fails for any reason.
   */
  public static void forceDirectoryEmpty(final File directory) throws IOException
  {
    // A non-directory argument is ignored. A file or subdirectory that cannot be fully deleted
    // throws.
    if (directory.isDirectory())
    {
      for(FileInfo f : Itq.from(DirIteratorFactory.create(directory.getAbsolutePath())))
      {
        final File file = f.getFile();
        if(f.isDirectory())
        {
          forceDirectoryDelete(file);
        }
        else
        {
          if ( ! file.delete() ) throw new IOException("Could not delete "+file.getAbsolutePath());
        }
      }
    }
  }
}
