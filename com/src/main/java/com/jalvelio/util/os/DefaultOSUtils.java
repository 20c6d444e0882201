/*
 * Implements OsUtils for platforms other than WINDOWS and NETWARE, where "/" is the only volume.
 * getDisplayName uses isVolume to decide when the whole path is shown, and extension lookup skips
 * all-digit suffixes.
 */
package com.jalvelio.util.os;

import com.sun.org.apache.xerces.internal.util.URI;

import java.io.File;

/**
 * DefaultOSUtils helper class for operating systems other than Windows and NetWare.
 *
 */
public class DefaultOSUtils
extends AbstractOSUtils
{

    public boolean appliesTo(OperatingSystem os)
    {
        // A null os also matches.
        return os != OperatingSystem.WINDOWS &&
                os != OperatingSystem.NETWARE;
    }

    public boolean isBackupDrive(String name)
    {
        return name.equals("/");
    }

    public String getVolume(String path)
    {
        return "/";
    }

    /**
     * "//" collapses to "/" and counts as a volume, while "/usr" keeps length 4 and does not.
     */
    public boolean isVolume(String path)
    {
        if (path.length() == 0)
        {
            return true;
        }
        if (path.equals("/"))
        {
            return true;
        }
        if (!path.startsWith("/"))
        {
            return false;
        }
        return path.replaceAll("//", "/").length() == 1;
    }

    @Override
    public boolean isNetworkShare(String path)
    {
        int pos = path.indexOf("://");
        if (pos < 0)
        {
            return false;
        }
        // Only the host part, between "://" and the next '/', goes to the address check.
        int end = path.indexOf('/', pos + 3);
        return URI.isWellFormedAddress(path.substring(pos + 3, end < 0 ? path.length() : end));
    }

    public String normalizeVolumeName(String volume)
    {
        if (volume == null || volume.length() == 0)
        {
            return "/";
        }
        if (volume.equals("/") || volume.equals("//"))
        {
            return "/";
        }
        if (volume.charAt(0) != '/')
        {
            int pos = volume.indexOf("://");
            if (pos < 0)
            {
                return volume;
            }
            if (volume.substring(0, pos).indexOf('/') >= 0)
            {
                throw new IllegalArgumentException("Invalid volume (" + volume + ")");
            }
            return volume;
        }
        if (volume.startsWith("//") && volume.substring(2).indexOf('/') < 0)
        {
            throw new IllegalArgumentException("Invalid volume (" + volume + ")");
        }
        return volume;
    }

    public String getDisplayName(File file)
    {
        String name = file.getName();
        // Paths with no parent or an empty name, such as "/", are shown whole when they are
        // volumes.
        if (file.getParent() == null || name == null || name.length() == 0)
        {
            String path = file.getPath();
            if (this.isVolume(path) || name == null)
            {
                return path;
            }
        }
        // A name without '/' gives lastIndexOf -1, so substring(0) returns the whole name.
        int p = name.lastIndexOf('/');
        if (p < name.length() - 1)
        {
            return name.substring(p + 1);
        }
        return name;
    }

    /**
     * Returns the last dot-separated part of the name that contains a non-digit character.
     */
    @Override
    protected String getExtension(String name)
    {
        if (name == null)
        {
            return null;
        }
        name = this.getFilename(name);
        // split drops trailing empty parts, so "name." yields one part and null; "archive.tar.001"
        // skips the all-digit "001" and returns "tar".
        String[] parts = name.split("\\.");
        if (parts.length <= 1)
        {
            return null;
        }
        for (int i = parts.length - 1; i >= 1; --i)
        {
            for (char c : parts[i].toCharArray())
            {
                if (c >= '0' && c <= '9' || parts[i].length() <= 0)
                    continue;
                return parts[i];
            }
        }
        return null;
    }

}
