/*
 * Callback consulted during extraction when a target file already exists, or when a directory or
 * file cannot be created.
 */
package com.jalvelio.agentframework.restore;

import java.io.File;

public interface RestoreFileCallback {
    /**
     * fileExists answers with one of these four codes.
     */
    public static final int OVERWRITE = 0;
    public static final int SKIP = 1;
    public static final int OVERWRITE_ALL = 2;
    public static final int SKIP_ALL = 3;

    public int fileExists(File file, RestoreSetEntry entry);

    public boolean createDirFail(File dir);

    public boolean createFileFail(File file);
}
