/*
 * Receives batches of files from a scan. NULL_FILE_SCAN_LISTENER ignores them and carries the
 * Dummy marker so callers can detect it.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.gui.backupselectiontree.Dummy;

public interface FileScanListener {

    FileScanListener NULL_FILE_SCAN_LISTENER = new DummyScanListener();
    
    void filesScanned(FileScanEvent event) throws Exception;
    
    public static class DummyScanListener implements FileScanListener, Dummy {

        @Override public void filesScanned(FileScanEvent event) {}
    }
}
