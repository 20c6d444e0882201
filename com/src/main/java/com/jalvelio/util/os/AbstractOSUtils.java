package com.jalvelio.util.os;

import com.sun.org.apache.xerces.internal.util.URI;

import java.io.File;

/**
 * This helper class contains methods that are common across all OS.
 *
 */
public abstract class AbstractOSUtils
implements OsUtils
{
    /**
     * {@inheritDoc}
     */
    public String getExtension(File file)
    {
        // Delegates to the String overload, so subclasses that override that overload also change
        // the result for File arguments.
        return this.getExtension(file.getName());
    }

    /**
     * Cuts at the later of the last '/' or '\\', so both separators work on any host; for example,
     * "a/b\\c.txt" gives "c.txt". A null path gives null.
     */
    protected String getFilename(String path)
    {
        if (path == null)
        {
            return null;
        }
        int s1 = path.lastIndexOf('/');
        int s2 = path.lastIndexOf('\\');
        if (s1 < 0 && s2 < 0)
        {
            return path;
        }
        return path.substring(Math.max(s1, s2) + 1);
    }

    /**
     * Gives the text after the last dot of the file name. For example, "x.tar.gz" gives "gz",
     * while "name." and "name" give null.
     */
    protected String getExtension(String name)
    {
        if (name == null)
        {
            return null;
        }
        name = this.getFilename(name);
        int pos = name.lastIndexOf('.');
        if (pos < 0)
        {
            return null;
        }
        int s1 = name.lastIndexOf('/');
        int s2 = name.lastIndexOf('\\');
        if (s1 > pos || s2 > pos)
        {
            return null;
        }
        String result = name.substring(pos + 1);
        return result.length() > 0 ? result : null;
    }

    /**
     * A path counts as a share only if it contains "://" and its host passes the URI well-formed
     * address check, e.g. "smb://server/share".
     */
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
}
