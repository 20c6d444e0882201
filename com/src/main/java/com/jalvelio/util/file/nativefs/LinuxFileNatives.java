package com.jalvelio.util.file.nativefs;

import com.jalvelio.util.os.JRas;

import java.io.FileNotFoundException;
import java.io.IOException;

public class LinuxFileNatives
{
    private static final boolean available;

    static {
        // Any Throwable from JRas.isAvailable() or init(), such as UnsatisfiedLinkError, leaves
        // available false instead of failing class initialisation.
        boolean tmp = false; 
        try {
            JRas.isAvailable();
            init();
            tmp = true;
        } catch (Throwable t) {
            tmp = false;
        }
        available = tmp;
    }

    
    /**
     * Returns true if native Linux filesystem support is available. You should check this before trying 
     * to use anything else in this library.
     */
    public static boolean isAvailable()
    {
        return available;
    }

    /**
     * Test if this particular path is a symbolic link.
     */
    static public native boolean nativeisLink(String link);

    
    /**
     * Target comes first, then the link name, matching the order SymLink.create passes.
     */
    static public native void symlink(String target, String linkName);
    
    
    /**
     * @param path the path to iterate over.
     * @param file the object to populate with file information
     * @param parentDirname the parent directory name
     * @return a handle for the search
     * @throws FileNotFoundException if the path cannot be found
    */
    static public native long nativeFindFirstFile(String path, NativeUnixFile file, String parentDirname) throws FileNotFoundException;

    /**
     * @param hFindFile a valid handle
     * @param name parent name
     * @param file the object to populate with file information (an input, output parameter).
     * @return a file instance, or null if no more files
     */
    static public native NativeUnixFile nativeFindNextFile(long hFindFile, String name, NativeUnixFile file, String linkDir) throws IOException;
     
     /**
      *  Close the find handle
      */
    static public native void nativeFindClose(long hFindFile);
    
    static public native int readMetadata(String filename, byte[] buffer, int offset) throws IOException;
    
    static public native void writeMetadata(String filename, byte[] buffer, int offset, int type) throws IOException;
    
    /**
     * Returns filesystem figures for the path as a StatFsStruct.
     */
    static public native StatFsStruct statfs(String path) throws IOException;
    
    
    /**
     * Called only once, from the static initialiser, and only after JRas.isAvailable() returned
     * without throwing.
     */
    private static native void init();
    
    
}
