/*
 * Lets a folder object list its own contents in batches, pushing them to a listener instead of
 * returning one full array.
 */
package com.jalvelio.agentframework.selection;

import java.io.FileFilter;
import java.io.FilenameFilter;

public interface FileScannerI {

    String[] list(FilenameFilter filter, FileScanListener listener, int batchSize);
    
    void listFiles(FileFilter filter, FileScanListener listener, int batchSize);
}
