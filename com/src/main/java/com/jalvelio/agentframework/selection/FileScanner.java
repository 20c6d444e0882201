/*
 * Lists a folder's entries as a Runnable and reports them to a listener in batches. A FileScannerI
 * folder supplies its own entries and does its own batching through the wrapped listener. Any
 * other folder goes through File.listFiles, whose filter callback feeds add one entry at a time.
 * Every reported file is also collected in a set for getFiles, and run ends with terminate, which
 * sends a last event marked done.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.file.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class FileScanner implements Runnable {

    private final static int MIN_BATCH_SIZE = 10;
    private final static int DEFAULT_BATCH_SIZE = 40;
    
    protected final File folder;
    protected final FileScanListener listener;
    protected final int batchSize;
    
    /**
     * Every file seen, whether from add or from events passing through the proxy; being a set, it
     * keeps a file reported both ways only once.
     */
    private final Set<File> all = new HashSet<File>();
    private List<File> buffer;
    private boolean terminated;
    
    FileScanner(final File folder, final FileScanListener listener, final int batchSize) {
        this.folder = folder;
        this.listener = new FileScanListenerProxy(listener != null ? listener : FileScannerUtil.DUMMY_LISTENER);
        // Positive sizes below the minimum are raised to it, and non-positive ones use the
        // default: 5 becomes 10, 0 or -3 become 40, and 25 stays 25.
        this.batchSize = batchSize > 0 ? (batchSize > MIN_BATCH_SIZE ? batchSize : MIN_BATCH_SIZE) : DEFAULT_BATCH_SIZE;
    }
    
    /**
     * Ignored after termination. When the buffer reaches the batch size, it is sent as a non-final
     * event and dropped. The listener keeps that list, and the next add starts a new one.
     */
    protected void add(File file) {
        if (this.terminated) return;
        
        if (this.buffer == null)
            this.buffer = new LinkedList<File>();
        this.buffer.add(file);
        this.all.add(file);
        if (this.buffer.size() == this.batchSize) {
            try {
                this.listener.filesScanned(new FileScanEvent(this, this.folder, false, this.buffer));
            } catch (Exception e) {
                Logger.getLogger(FileUtils.class.getName()).error(e);
                this.terminate();
            } finally {
                this.buffer = null;
            }
        }
    }
    
    /**
     * Runs at most once; sends the remaining buffer, or an empty list if there is none, as the
     * event marked done.
     */
    protected void terminate() {
        if (this.terminated) return;
        this.terminated = true;
        try {
            this.listener.filesScanned(new FileScanEvent(this, this.folder, true, this.buffer));
        } catch (Exception e) {
            Logger.getLogger(FileUtils.class.getName()).error(e);
        } finally {
            this.buffer = null;
        }
    }
    
    protected boolean accept(File file) {
        return true;
    }
    
    protected void scan(FileScannerI scanner) {
        scanner.listFiles(new FileFilter() {
            @Override public boolean accept(File file) {
                return true;
            }
        }, this.listener, this.batchSize);
    }
    
    public List<File> getFiles() {
        List<File> l = new LinkedList<File>();
        l.addAll(this.all);
        return l;
    }
    
    @Override public final void run() {
        if (this.folder instanceof FileScannerI)
            ((FileScannerI) this.folder).listFiles(null, this.listener, this.batchSize);
        else
            this.folder.listFiles(new AsyncFilter());
        this.terminate();
    }
    
    protected class AsyncFilter implements FileFilter {

        @Override public boolean accept(File file) {
            FileScanner.this.add(file);
            return true;
        }
    }
    
    /**
     * Wraps the caller's listener so that the files in every forwarded event, including those a
     * FileScannerI folder reports directly, are added to the collected set after the target has
     * handled them.
     */
    private class FileScanListenerProxy implements FileScanListener {
        
        private final FileScanListener target;
        
        public FileScanListenerProxy(FileScanListener target) {
            this.target = target;
            // Rejects a proxy as the target, so events are not forwarded and collected through a
            // chain of wrappers.
            if (target instanceof FileScanListenerProxy) {
                throw new IllegalArgumentException("It seems like there might be a recursive proxy");
            }
        }
        
        @Override public void filesScanned(final FileScanEvent event) throws Exception {
            List<File> files = (event != null) ? event.getFiles() : null;
            if (this.target != null) this.target.filesScanned(event);
            if (files != null)
                FileScanner.this.all.addAll(files);
        }
    }
    
    @Override public String toString() {
        return all.size() + " files";
    }
}
