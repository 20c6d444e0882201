/*
 * Lists the mount point paths on one volume through a native find handle. The constructor fetches
 * the first entry. Each call to next returns the buffered entry after fetching the following one,
 * so hasNext only reports whether the last fetch found something. Close releases the handle and
 * clears the flag, and finalize calls close as a fallback.
 */
package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.os.JRas;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A jni based iterator for Mountpoints on a given volume
 *
 */
public class MountpointIterator implements Iterator<String> {
    private long handle;
    /**
     * True while lastMount holds an entry that has not yet been returned.
     */
    private boolean _next = false;
    private String lastMount;
    private String volume;

    static {
        JRas.isAvailable();
        init();
    }

    public MountpointIterator(String volumeName) throws IOException {
        // Adds the trailing backslash, so C: becomes C:\ before both the first and the following
        // lookups.
        if (!volumeName.endsWith("\\")) {
            volumeName = volumeName + "\\";
        }

        StringBuilder mountPoint = new StringBuilder(volumeName);
        handle = FindFirstVolumeMountPoint(volumeName, mountPoint);
        // A zero handle means no mount point was found; next then throws the "Iterator is closed"
        // RuntimeException rather than NoSuchElementException.
        if (handle != 0) {
            lastMount = mountPoint.toString();
            _next = true;
        }
        this.volume = volumeName;
    }

    @Override
    public boolean hasNext() {
        return _next;
    }

    @Override
    public String next() {
        if (handle == 0) {
            throw new RuntimeException("Iterator is closed");
        }
        if (_next) {
            String thisMount = lastMount;
            StringBuilder mountPoint = new StringBuilder(volume);
            try {
                _next = FindNextVolumeMountPoint(handle, mountPoint);
                lastMount = mountPoint.toString();
                return thisMount;
            } catch (IOException io) {
                // Iterator.next cannot throw checked exceptions, so the IOException is wrapped.
                throw new RuntimeException(io);
            }
        } else {
            throw new NoSuchElementException();
        }
    }

    public void close() throws IOException {
        if (handle != 0) {
            _next = false;
            FindVolumeMountPointClose(handle);
            handle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Not supported");
    }

    private static native long FindFirstVolumeMountPoint(String root, StringBuilder ref) throws IOException;

    private static native boolean FindNextVolumeMountPoint(long handle, StringBuilder ref) throws IOException;

    private static native void FindVolumeMountPointClose(long handle) throws IOException;

    private static native void init();
}
