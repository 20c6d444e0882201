/*
 * Native volume lookups that map a file path to the mount path of its volume and a mount point to
 * its volume name. The static block runs native init when the class first loads.
 */
package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.os.JRas;

import java.io.IOException;

public class VolumeUtil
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

    public native static String GetVolumePathName(String fileName) throws IOException;

    public native static String GetVolumeNameForVolumeMountPoint(String volumeMountPoint) throws IOException;

    private static native void init();
}
