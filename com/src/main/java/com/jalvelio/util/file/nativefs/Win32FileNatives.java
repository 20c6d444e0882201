package com.jalvelio.util.file.nativefs;

import com.jalvelio.util.os.JRas;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loading this class calls JRas.initialise() first, so every native method below runs after it.
 */
public class Win32FileNatives {
	
	static {
		JRas.initialise();
	}

	
	/**
	 * MoveFileEx flag values, which may be combined with OR. For example,
	 * MOVEFILE_REPLACE_EXISTING | MOVEFILE_WRITE_THROUGH = 9.
	 */
	public static final int MOVEFILE_DELAY_UNTIL_REBOOT = 4;
	
	public static final int MOVEFILE_COPY_ALLOWED = 2;

	/**
	 * As defined in Win32 functions
	 */
	public final static int MOVEFILE_REPLACE_EXISTING = 1;
	
	/**
	 * As defined in Win32 functions
	 */
	public final static int MOVEFILE_WRITE_THROUGH = 8;	

	/**
	 * Drive type codes returned by nativeDriveType.
	 */
	public final static int DRIVE_UNKNOWN = 0;
	public final static int DRIVE_NO_ROOT_DIR = 1;
	public final static int DRIVE_REMOVABLE = 2;
	public final static int DRIVE_FIXED = 3;
	public final static int DRIVE_REMOTE = 4;
	public final static int DRIVE_CDROM = 5;
	public final static int DRIVE_RAMDISK = 6;
	

	
	/**
	 * Not instantiable; every member is static.
	 */
	private Win32FileNatives() { }
	
	/**
	 * Only fixed disks qualify. Removable, remote, CD-ROM, RAM disk, unknown and missing-root
	 * types all return false.
	 */
	public static boolean isBackupDrive(String name) {
		int dtype = nativeDriveType(name);
		switch (dtype) {
		case DRIVE_FIXED: return true;
		default: return false;
		}
	}
	

	/**
	 * Moves or renames a file using the Win32 MoveFileEx function.
	 *  
	 * @param from the full path of the existing file
	 * @param to the full path of the new file
	 * @param flags a combination of the MOVEFILE_* constants
	 * @throws IOException if the file can not be renamed
	 */
	public static void MoveFileEx(String from, String to, int flags) throws IOException {
		// A null source is rejected in Java before the native call. The destination is passed
		// through as given.
		if (from == null) {
			throw new NullPointerException();
		}
		MoveFileEx0(from, to, flags);
	}
	
	private static native void MoveFileEx0(String from, String to, int flags) throws IOException;
	
	/**
	 * @param path the path to iterate over.
	 * @param file the object to populate with file information
	 * @return a valid handle if successful, zero if not.
	 * @throws FileNotFoundException if the path cannot be found
	 */
	static public native long nativeFindFirstFile(String path, NativeWin32File file) throws FileNotFoundException;

	/**
	 * @param hFindFile a valid handle
	 * @param file the object to populate with file information (an input, output parameter)
	 * @return a file instance, or null if there are no more files.
	 */

	static public native NativeWin32File nativeFindNextFile(long hFindFile, NativeWin32File file);

	 
	 /**
	  *  Close the find handle
	  */
	 static public native void nativeFindClose(long hFindFile);
	 /**
	  * Closes a find change notification handle. 
	  */
	 static public native boolean nativeFindCloseChangeNotification(long hFindFile);
     /**
     * @param name The path on which to watch for changes.
     * @param includeChildDirs Controls whether you want to watch for changes in just the specified directory or in the specified directory and all of its subdirectories. This is set to FALSE or TRUE, respectively.
     * @param filter The filter on what to report on the change
     * @return a change notification handle
      */
     static protected native long nativeFindFirstChangeNotification(
            String name,
            boolean includeChildDirs,
            long filter
            );
     /**
     * @param hChangeHandle Open change notification to check
      */
     static public native boolean nativeFindNextChangeNotification(long hChangeHandle);
	 /**
	     * 
	     * @param rootPathName 
	     * A string that contains the full path of the starting directory to test.
	     * <P>
	     * @return The following list identifies the possible return values and gives a corresponding description.
	     * DRIVE_UNKNOWN = The drive type cannot be determined.
	     * DRIVE_NO_ROOT_DIR = The root directory does not exist.
	     * DRIVE_REMOVABLE = The disk can be removed from the drive.
	     * DRIVE_FIXED = The disk cannot be removed from the drive.
	     * DRIVE_REMOTE = The drive is a remote (network) drive.
	     * DRIVE_CDROM = The drive is a CD-ROM drive.
	     * DRIVE_RAMDISK = The drive is a RAM disk. 
	     * <P>
	     */
	     static public native int nativeDriveType(
	        String rootPathName
	        );

	/**
	 * Waits until the object is signaled or the time-out interval elapses.
	 * @param miliseconds Time-out interval, in milliseconds.
	 * @return a value indicating the event that caused the function to return.
	 */
	public static native long nativeWaitForSingleObject(long handle, long miliseconds);
	
}
