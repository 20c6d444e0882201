/*
 * Restores an encrypted file from the bytes written to this stream. Writes go into a pipe, and a
 * daemon thread running EncryptedFileWriteOperation reads the other end and feeds
 * WriteEncryptedFileRaw. The first write opens the file and starts the thread. Close flushes and
 * closes the pipe so the thread sees end of stream. The state moves from UNINITIALIZED to OPENED
 * to CLOSED and never goes back.
 */
package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class EncryptedFileOutputStream extends OutputStream {
    private final String fileName;
    private PipedOutputStream pipe;
    private EncryptedStreamState state = EncryptedStreamState.UNINITIALIZED;

    /**
     * Only records the path; nothing is opened until the first write.
     */
    public EncryptedFileOutputStream(File file) throws IOException {
        if (file == null) {
            throw new ArgumentNullException("file");
        }
        this.fileName = file.getPath();
        if (fileName == null) {
            throw new NullPointerException();
        }
    }

    private void start() throws IOException {
        if (state != EncryptedStreamState.UNINITIALIZED) {
            return;
        }
        pipe = new PipedOutputStream();
        EncryptedFileWriteOperation operation = new EncryptedFileWriteOperation(fileName, new PipedInputStream(pipe));
        // Set only once the file is open, so a failed open fails again on the next write.
        state = EncryptedStreamState.OPENED;
        Thread thread = new Thread(operation);
        // A daemon thread does not keep the JVM running if the stream is never closed.
        thread.setDaemon(true);
        thread.setName("Write-Encrypted-Thread");
        thread.start();
    }

    @Override
    public void write(int b) throws IOException {
        start();
        pipe.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        start();
        pipe.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // Closing before any write, or closing a second time, does nothing.
        if (state != EncryptedStreamState.OPENED) {
            return;
        }
        state = EncryptedStreamState.CLOSED;
        flush();
        pipe.close();
    }

    @Override
    public void flush() throws IOException {
        if (pipe == null) {
            return;
        }
        pipe.flush();
    }
}
