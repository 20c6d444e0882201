/*
 * Exposes Win32 backup, security and raw encrypted-file functions through native methods, plus two
 * disk-space queries answered by java.io.File. The static initializer calls JRas.isAvailable() and
 * then init(), so both run before any native method of the class is used. Callers combine the int
 * constants into the access, share, creation and attribute arguments of CreateFile and into the
 * flags of OpenEncryptedFileRaw. Raw encrypted access follows a fixed order: OpenEncryptedFileRaw
 * returns a context, ReadEncryptedFileRaw or WriteEncryptedFileRaw drives an EncryptedFileCallback
 * with that context and a buffer, and CloseEncryptedFileRaw releases it.
 */
package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.exceptions.ErrorCodeException;
import com.jalvelio.util.os.JRas;

import java.io.File;
import java.io.IOException;

public class BackupApi {
    /**
     * Privilege names to pass to setPrivilege along with the enable flag.
     */
    public static final String SE_BACKUP_NAME = "SeBackupPrivilege";
    public static final String SE_RESTORE_NAME = "SeRestorePrivilege";
    public static final String SE_SECURITY_NAME = "SeSecurityPrivilege";
    public static final String SE_TAKE_OWNERSHIP_NAME = "SeTakeOwnershipPrivilege";
    public static final String SE_SHUTDOWN_NAME = "SeShutdownPrivilege";

    /**
     * Access masks
     */
    public static final int READ_CONTROL = 0x00020000;
    public static final int WRITE_DAC = 0x00040000;
    public static final int WRITE_OWNER = 0x00080000;
    public static final int GENERIC_READ = 0x80000000;
    public static final int GENERIC_WRITE = 0x40000000;
    public static final int ACCESS_SYSTEM_SECURITY = 0x01000000;

    /**
     * Creation dispositions for the createOptions argument of CreateFile.
     */
    public static final int CREATE_ALWAYS = 0x00000002;
    public static final int OPEN_EXISTING = 0x00000003;

    public static final int FILE_SHARE_READ = 0x00000001;
    public static final int FILE_SHARE_WRITE = 0x00000002;

    /**
     * Flag for the attr argument of CreateFile.
     */
    public static final int FILE_FLAG_BACKUP_SEMANTICS = 0x02000000;

    /**
     * Bits to test in the value returned by GetFileAttributes or to pass to SetFileAttributes.
     */
    public static final int FILE_ATTRIBUTE_ENCRYPTED = 0x00004000;

    public static final int FILE_ATTRIBUTE_COMPRESSED = 0x00000800;

    public static final int FILE_ATTRIBUTE_DIRECTORY = 0x00000010;

    /**
     * Constants for OpenEncryptedRaw and create flags
     */
    public static final int CREATE_FOR_EXPORT = 0;
    /**
     * EncryptedFileWriteOperation opens with this flag and EncryptedFileReadOperation with
     * CREATE_FOR_EXPORT; the values 1, 2 and 4 are separate bits, so they can be ORed together.
     */
    public static final int CREATE_FOR_IMPORT =1;
    public static final int CREATE_FOR_DIR = 2;
    public static final int OVERWRITE_HIDDEN = 4;

    static {
        // Runs once when the class initializes, with JRas.isAvailable() before init(), and both
        // finish before the first native call.
        JRas.isAvailable();
        init();
    }

    private static native void init();

    public static native long CreateFile(String filename, int access, int shareMode,
                                         long lpSecurityAttributes,
                                         int createOptions, int attr, long hFileTemplate)
            throws IOException;

    public static native int BackupRead(long[] pContext, long hFile, byte[] data,
                                        int size, int stopOnError, boolean exportStream,
                                        boolean processSecurity)
            throws IOException;

    public static native int BackupWrite(long[] pContext, long hFile, byte[] data, int size,
                                         int stopOnError, boolean importStream,
                                         boolean processSecurity)
            throws IOException;

    public static native void CloseHandle(long hFile) throws IOException;

    public static native int readSecurityDescriptor(String filename, byte[] buf,
                                                    int securityInformation)
            throws ErrorCodeException, NullPointerException, IOException;

    public static native void writeSecurityDescriptor(String filename, byte[] buf,
                                                      int length, int securityInformation)
            throws IOException;

    public static native void setPrivilege(String privilege, boolean enable) throws Exception;

    /**
     * Uses java.io.File rather than native code; File.getFreeSpace returns 0 when the path does
     * not name a partition.
     */
    public static long getFreeDiskSpace(String filename) throws Exception {
        File f = new File(filename);
        return f.getFreeSpace();
    }

    public static long getTotalDiskSpace(String filename) throws Exception {
        File f = new File(filename);
        return f.getTotalSpace();
    }

    public static native int GetFileAttributes(String filename) throws IOException;

    public static native void SetFileAttributes(String filename, int attr) throws IOException;

    /**
     * Open an encrypted file for backup/restore.
     */
    public static native long OpenEncryptedFileRaw(String filename, int flags) throws IOException;

    /**
     * Read an encrypted file, passing its raw data to the callback.
     */
    public static native int ReadEncryptedFileRaw(EncryptedFileCallback callback, long ptr, byte[] data);

    /**
     * Write an encrypted file, taking its raw data from the callback.
     */
    public static native int WriteEncryptedFileRaw(EncryptedFileCallback callback, long ptr, byte[] data);

    /**
     * Both encrypted-file operations call this in a finally block, so the context is released even
     * when the read or write fails.
     */
    public static native void CloseEncryptedFileRaw(long ptr);
}
