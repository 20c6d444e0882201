/*
 * Implements OsUtils for NETWARE, using drive-style names and \\server\share network volumes.
 * splitNetworkVolume is the shared parser: isVolume reads its exception as "not a volume", while
 * normalizeVolumeName lets it propagate.
 */
package com.jalvelio.util.os;

import java.io.File;
import java.util.regex.Pattern;

/**
 * NetwareUtils provides methods to deal with the Novell filesystem.
 *
 */
public class NetwareUtils extends AbstractOSUtils {

    public boolean appliesTo(OperatingSystem os) {
        return os == OperatingSystem.NETWARE;
    }

    public boolean isBackupDrive(String name) {
        return name.startsWith("A:");
    }

    public String getVolume(String path) {
        // Returns everything up to and including the first ':', e.g. "SYS:/data" gives "SYS:".
        // With no ':', indexOf is -1 and the result is empty.
        return path.substring(0, path.indexOf(':') + 1);
    }

    /**
     * Both leading characters must be the same slash, which becomes the only separator. Extra
     * leading and trailing copies are stripped and exactly two parts must remain:
     * "\\server\share\" gives server and share, while "//server/share/dir" throws.
     */
    private String[] splitNetworkVolume(String path) {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("Illegal network volume (null or empty string)");
        }
        char c = path.charAt(0);
        if (c != '\\' && c != '/') {
            throw new IllegalArgumentException("Illegal windows network volume (must start with '\\\\' or '//')");
        }
        if (path.charAt(1) != c) {
            throw new IllegalArgumentException("Illegal windows network volume (must start with '\\\\' or '//')");
        }
        int n = 2;
        while (n < path.length() && path.charAt(n) == c) {
            ++n;
        }
        path = path.substring(n);
        // The empty loop leaves n on the last character that is not the separator, or -1.
        for (n = path.length() - 1; n >= 0 && path.charAt(n) == c; --n) {
        }
        if (n < path.length() - 1) {
            path = path.substring(0, n + 1);
        }
        String[] result = path.split(Pattern.quote(Character.toString(c)));
        if (result.length != 2) {
            throw new IllegalArgumentException("Illegal windows network volume (must start with '\\\\server\\share')");
        }
        return result;
    }

    public boolean isVolume(String path) {
        if (path.length() < 2) {
            return false;
        }
        if (path.startsWith("\\\\") || path.startsWith("//")) {
            try {
                this.splitNetworkVolume(path);
            }
            catch (Exception e) {
                return false;
            }
            return true;
        }
        if (path.charAt(1) != ':') {
            return false;
        }
        if (path.length() == 2) {
            return true;
        }
        // Strips every slash, so "C:\" and "C:/" reduce to two characters while "C:\dir" does not.
        return path.replaceAll("\\\\", "").replaceAll("/", "").length() == 2;
    }

    public String normalizeVolumeName(String volume) {
        if (volume == null || volume.length() == 0) {
            return "C:";
        }
        if (volume.length() >= 2 && volume.charAt(1) == ':') {
            if (volume.length() == 2) {
                return volume;
            }
            // Backslashes become '/' only when File.separatorChar is not '/', so "C:\" yields "C:"
            // there but stays unchanged elsewhere.
            if (File.separatorChar != '/') {
                volume = volume.replaceAll("\\\\", "/");
            }
            if (volume.length() > 3) {
                volume = volume.replaceAll("//", "/");
            }
            if (volume.substring(2).equals("/")) {
                return volume.substring(0, 2);
            }
            return volume;
        }
        if (volume.startsWith("\\\\") || volume.startsWith("//")) {
            String[] result = this.splitNetworkVolume(volume);
            // Rebuilt in backslash form whatever separator came in, e.g. "//srv/sh" becomes
            // "\\srv\sh".
            return "\\\\" + result[0] + "\\" + result[1];
        }
        throw new IllegalArgumentException("Invalid volume name (" + volume + ")");
    }

    public String getDisplayName(File file) {
        String name = file.getName();
        if (file.getParent() != null && name != null && name.length() != 0) {
            int p1 = name.lastIndexOf('\\');
            int p2 = name.lastIndexOf('/');
            // The name is trimmed only when it holds both '\' and '/'; otherwise it is returned
            // whole.
            if (p1 >= 0 && p2 >= 0) {
                if (p2 > p1) {
                    p1 = p2;
                }
                if (p1 < name.length() - 1) {
                    return name.substring(p1 + 1);
                }
            }
            return name;
        }
        String path = file.getPath();
        if (this.isVolume(path)) {
            // Only the first two characters of the normalized name are kept, e.g. "C:/" gives
            // "C:".
            return this.normalizeVolumeName(path).substring(0, 2);
        }
        return path;
    }
}
