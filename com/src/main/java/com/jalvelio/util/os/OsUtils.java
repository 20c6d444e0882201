package com.jalvelio.util.os;

import java.io.File;

/**
 * OsUtils separates the OS-specific implementation of several methods
 * from the rest of the library.
 *
 */
public interface OsUtils {
    /**
     * appliesTo lets a caller choose the implementation that matches an OperatingSystem. The other
     * methods take paths in that system's syntax.
     */
    public boolean appliesTo(OperatingSystem os);

    public boolean isBackupDrive(String name);

    public String getVolume(String path);

    public boolean isVolume(String path);

    public boolean isNetworkShare(String path);

    public String normalizeVolumeName(String volume);

    public String getDisplayName(File file);

    public String getExtension(File file);
}
