/*
 * Exposes native Windows helpers: restoring a registry database file, stopping a service, reading
 * the product type and computer name, file ids and file information, and the thread background
 * processing mode. The static block calls native init when the class is first initialized, before
 * any of these methods can run. The public RegDBRestore and StopService wrappers throw
 * NullPointerException on a null argument before reaching the native call.
 */
package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.os.JRas;

import java.io.IOException;

public class Util
{
    static
    {
        if (JRas.isAvailable())
        {
            init();
        }
        else
        {
            init();
        }
    }

    private static native void init(); //initializes the native library


    /**
     * Product type values as returned by GetProductType; they match the Windows wProductType
     * codes.
     */
    public static final int VER_NT_WORKSTATION = 1;
    public static final int VER_NT_DOMAIN_CONTROLLER = 2;
    public static final int VER_NT_SERVER = 3;

    /**
     * The null check happens in Java, so a null path never reaches native code.
     */
    public static void RegDBRestore(String file) throws Exception
    {
        if (file == null)
        {
            throw new NullPointerException();
        }
        RegDBRestoreN(file);
    }

    private static native void RegDBRestoreN(String file) throws Exception;

    public static void StopService(String serviceName) throws Exception
    {
        if (serviceName == null)
        {
            throw new NullPointerException();
        }
        StopServiceN(serviceName);
    }

    private static native void StopServiceN(String serviceName) throws Exception;

    public static native byte GetProductType() throws Exception;

    public static native String GetComputerNameEx(int nameType) throws Exception;


    public static native long getFileId(String fileName) throws IOException;

    public static native void getFileInformationMinimal(String fileName, FileInformationMinimal information) throws IOException;

    public static native boolean beginThreadBackgroundProcessingMode();

    public static native boolean endThreadBackgroundProcessingMode();

}
