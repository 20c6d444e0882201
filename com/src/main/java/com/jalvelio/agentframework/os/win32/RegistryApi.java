/*
 * Wraps the native Win32 registry calls behind methods that take RegKey objects. Most public
 * methods throw NullPointerException when a key's ptr is 0 or a required argument is null, then
 * pass the raw handle to a private native overload of the same name. The open and create methods
 * return a new RegKey whose name is the parent's name, a backslash and the subkey. Handles
 * obtained here stay open until RegCloseKey or the key's finalizer closes them.
 */
package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.os.JRas;

import java.io.File;

public class RegistryApi {

    static {
        JRas.isAvailable();
        init();
    }

    private static native void init();

    /**
     * Loads the specified registry hive from a file into a subkey of a specified
     * registry key on the local computer.
     *
     * @param key
     * @param subkey
     * @param file
     * @exception java.lang.Exception
     */
    public static void RegLoadKey(RegKey key, String subkey, File file)
            throws Exception {
        // NullPointerException also signals a closed key, because RegCloseKey leaves a closed
        // key's ptr at 0.
        if (key.ptr == 0 || subkey == null || file == null) {
            throw new NullPointerException();
        }

        // The native side gets an absolute path, so a relative File is resolved against the
        // working directory here.
        RegLoadKey(key.ptr, subkey, file.getAbsolutePath());
    }

    private static native void RegLoadKey(long key, String subkey, String file)
            throws Exception;

    public static void RegUnLoadKey(RegKey key, String subkey)
            throws Exception {
        if (key.ptr == 0 || subkey == null) {
            throw new NullPointerException();
        }

        RegUnLoadKey(key.ptr, subkey);
    }

    private static native void RegUnLoadKey(long key, String subkey)
            throws Exception;

    public static void RegFlushKey(RegKey key)
            throws Exception {
        if (key.ptr == 0) {
            throw new NullPointerException();
        }

        RegFlushKey(key.ptr);
    }

    private static native void RegFlushKey(long key)
            throws Exception;

    public static RegKey RegOpenKeyEx(RegKey key, String subkey)
            throws Exception {
        RegKey k = new RegKey();
        // ACCESS_SYSTEM_SECURITY | KEY_ALL_ACCESS
        k.ptr = RegOpenKeyEx(key.ptr, subkey, 0, 0x010F003F);
        // The parent must have a name, or endsWith throws NullPointerException.
        k.name = key.name;
        // For example, HKEY_LOCAL_MACHINE and SOFTWARE give HKEY_LOCAL_MACHINE\SOFTWARE; a parent
        // name that already ends in a backslash gets no second one.
        if (!k.name.endsWith("\\")) {
            k.name = k.name + "\\";
        }
        k.name = k.name + subkey;

        return k;
    }

    /**
     * Same as RegOpenKeyEx, but requests the read-only access mask shown below.
     */
    public static RegKey RegOpenKeyExForRead(RegKey key, String subkey)
            throws Exception {
        RegKey k = new RegKey();
        // KEY_READ | KEY_WOW64_64KEY
        k.ptr = RegOpenKeyEx(key.ptr, subkey, 0, 0x00020119);

        k.name = key.name;
        if (!k.name.endsWith("\\")) {
            k.name = k.name + "\\";
        }
        k.name = k.name + subkey;

        return k;
    }

    private static native long RegOpenKeyEx(long key, String subkey, int options, int desiredAccess)
            throws Exception;

    /**
     * The native call builds the RegKey itself; only the name is set here, composed as in
     * RegOpenKeyEx.
     */
    public static RegKey RegCreateKeyEx(RegKey key, String subkey)
            throws Exception {
        // REG_OPTION_BACKUP_RESTORE, KEY_ALL_ACCESS | KEY_WOW64_64KEY
        RegKey k = RegCreateKeyEx(key.ptr, subkey, 4, 0x000F013F);

        k.name = key.name;
        if (!k.name.endsWith("\\")) {
            k.name = k.name + "\\";
        }
        k.name = k.name + subkey;
        return k;
    }

    private static native RegKey RegCreateKeyEx(long key, String subkey,
                                                int options, int desiredAccess) throws Exception;

    /**
     * Zeroing ptr makes a second close do nothing and keeps the finalizer from closing the handle
     * again.
     */
    public static void RegCloseKey(RegKey key) throws Exception {
        if (key.ptr != 0) {
            RegCloseKey(key.ptr);
            key.ptr = 0;
        }
    }

    private static native void RegCloseKey(long key) throws Exception;

    /*
    LONG RegEnumValue(
    HKEY hKey,
    DWORD dwIndex,
    LPTSTR lpValueName,
    LPDWORD lpcbValueName,
    LPDWORD lpReserved,
    LPDWORD lpType,
    LPBYTE lpData,
    LPDWORD lpcbData
   );
     */
    public static boolean RegEnumValue(RegKey key, int index, RegValue retValue) throws Exception {
        // Fills retValue with the entry at index; the boolean comes straight from the native call.
        if (key.ptr == 0 || retValue == null) {
            throw new NullPointerException();
        }
        // Using the Unicode variant

        return RegEnumValueW(key.ptr, index, retValue);
    }

    private static native boolean RegEnumValueW(long key, int index,
                                                RegValue retValue) throws Exception;

    /**
     * Returns the subkey name the native call reports for index.
     */
    public static String RegEnumKeyEx(RegKey key, int index) throws Exception {
        if (key.ptr == 0) {
            throw new NullPointerException();
        }
        // Using unicode variant
        return RegEnumKeyExW(key.ptr, index);

    }

    private static native String RegEnumKeyExW(long key, int index)
            throws Exception;

    public static void RegReplaceKey(RegKey key, String subKey, File newFile, File bkupFile)
            throws Exception {
        // Only the key and the two files are checked; subKey is passed as given.
        if (key.ptr == 0 || newFile == null || bkupFile == null) {
            throw new NullPointerException();
        }

        RegReplaceKey(key.ptr, subKey, newFile.getAbsolutePath(), bkupFile.getAbsolutePath());
    }

    private static native void RegReplaceKey(long key, String subKey, String newFile,
                                             String backupFile) throws Exception;

    /**
     * Get a registry value from a key.
     *
     * @param key
     * @param valName
     * @param val
     * @exception java.lang.Exception
     */
    public static void RegGetValue(RegKey key, String valName, RegValue val)
            throws Exception {
        if (key.ptr == 0 || valName == null || val == null) {
            throw new NullPointerException();
        }

        // Results land in val, which the caller supplies and then reads through its getters.
        RegGetValue(key.ptr, valName, val);
    }

    private static native void RegGetValue(long key, String valName, RegValue val)
            throws Exception;

    public static void RegSetValueEx(RegKey key, RegValue val)
            throws Exception {
        if (key.ptr == 0 || val == null) {
            throw new NullPointerException();
        }

        // The name, type and payload all come from val.
        RegSetValueExW(key.ptr, val);
    }

    private static native void RegSetValueExW(long key, RegValue val)
            throws Exception;

    public static void RegDeleteKey(RegKey key, String subKey)
            throws Exception {
        if (key.ptr == 0 || subKey == null) {
            throw new NullPointerException();
        }

        RegDeleteKey(key.ptr, subKey);
    }

    public static void RegDeleteKey(RegKey key)
            throws Exception {
        // Passes an empty subkey to the two-argument form, so its null check passes.
        RegDeleteKey(key, "");
    }

    private static native void RegDeleteKey(long key, String subkey)
            throws Exception;

    public static void RegCopyValue(RegKey srcKey, String valueName, RegKey destKey)
            throws Exception {
        // Both keys must be open; the value named valueName is copied from srcKey into destKey.
        if (srcKey.ptr == 0 || destKey.ptr == 0 || valueName == null) {
            throw new NullPointerException();
        }

        RegCopyValue(srcKey.ptr, valueName, destKey.ptr);
    }

    private static native void RegCopyValue(long srcKey, String valueName, long dstKey)
            throws Exception;

    public static void RegCopyKeySecurity(RegKey srcKey, RegKey dstKey)
            throws Exception {
        if (srcKey.ptr == 0 || dstKey.ptr == 0) {
            throw new NullPointerException();
        }

        RegCopyKeySecurity(srcKey.ptr, dstKey.ptr);
    }

    private static native void RegCopyKeySecurity(long srcKey, long dstKey)
            throws Exception;
}
