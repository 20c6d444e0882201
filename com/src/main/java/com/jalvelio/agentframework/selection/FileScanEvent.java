/*
 * Carries one batch of files found while scanning a folder, together with the scan source and a
 * done flag marking the final batch.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.Empty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileScanEvent {

    private final Object source;
    private final File folder;
    private final boolean done;
    private final List<File> files;
    
    /**
     * Copies another event, sharing its file list, with a new done flag.
     */
    public FileScanEvent(FileScanEvent event, boolean done) {
        this.source = event.source;
        this.folder = event.folder;
        this.done = done;
        this.files = event.files;
    }
    
    public FileScanEvent(Object source, File folder, boolean done, List<File> files) {
        this.source = source;
        this.folder = folder;
        this.done = done;
        // A null list is replaced by an empty one, so a final batch with nothing buffered still
        // carries a list.
        this.files = (files != null) ? files : Collections.EMPTY_LIST;
    }
    
    public FileScanEvent(Object source, File folder, boolean done, String ... files) {
        this(source, folder, done, toFiles(folder, files));
    }
    
    /**
     * Resolves each name against the folder, or as a plain path when folder is null; e.g. folder
     * /tmp with names a and b gives /tmp/a and /tmp/b.
     */
    private static List<File> toFiles(File folder, String ... files) {
        if (files == null || files.length == 0) return Empty.getList();
        List<File> result = new ArrayList<File>(files.length);
        for (int i=0; i<files.length; ++i)
            result.add(folder != null ? new File(folder, files[i]) : new File(files[i]));
        return result;
    }

    public Object getSource() {
        return source;
    }

    public File getFolder() {
        return folder;
    }
    
    public boolean isDone() {
        return done;
    }
    
    public List<File> getFiles() {
        return files;
    }
}
