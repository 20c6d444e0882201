/*
 * Factory for batch file scanners; DUMMY_LISTENER is the no-op listener FileScanner uses when none
 * is given.
 */
package com.jalvelio.agentframework.selection;

import java.io.File;

public class FileScannerUtil {

    static final FileScanListener DUMMY_LISTENER = new FileScanListener() {
        @Override public void filesScanned(FileScanEvent event) throws Exception {}
    };
    
    public static FileScanner createBatchFileScanner(File folder, FileScanListener listener, int batchSize) {
        return new FileScanner(folder, listener, batchSize);
    }
}
