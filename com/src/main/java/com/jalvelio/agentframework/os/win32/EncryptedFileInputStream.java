package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Reads a file's raw encrypted form through a pipe fed by a daemon thread. Nothing is opened until
 * the first read.
 */
public class EncryptedFileInputStream extends InputStream {
    private final String fileName;
    private PipedInputStream pipe;
    private EncryptedFileReadOperation operation;
    private EncryptedStreamState state = EncryptedStreamState.UNINITIALIZED;

    public EncryptedFileInputStream(File file) throws FileNotFoundException {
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
        pipe = new PipedInputStream();
        operation = new EncryptedFileReadOperation(fileName, new PipedOutputStream(pipe));
        // The state changes once the file is open and before the thread starts, so a failed open
        // fails again on the next read and repeated reads never launch a second thread.
        state = EncryptedStreamState.OPENED;
        Thread thread = new Thread(operation);
        // Daemon, so an unfinished export does not keep the JVM alive.
        thread.setDaemon(true);
        thread.setName("Read-Encrypted-Thread");
        thread.start();
    }

    @Override
    public int read() throws IOException {
        start();
        return checkExport(pipe.read());
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        start();
        return checkExport(pipe.read(b, off, len));
    }

    /**
     * End of stream after a failed export is an error, not the end of the file.
     */
    private int checkExport(int result) throws IOException {
        if (result < 0 && operation.failed) {
            throw new IOException("Reading the encrypted file " + fileName + " failed");
        }
        return result;
    }

    @Override
    public int available() throws IOException {
        // Before the first read no pipe exists and no thread has started.
        if (pipe == null) {
            return 0;
        }
        return pipe.available();
    }

    @Override
    public void close() throws IOException {
        // Closing before any read opens nothing. Closing the pipe makes the export thread's next
        // write fail, which stops the native read.
        if (state != EncryptedStreamState.OPENED) {
            return;
        }
        state = EncryptedStreamState.CLOSED;
        pipe.close();
    }
}
