package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.IOException;
import java.io.PipedOutputStream;

import org.apache.log4j.Logger;

class EncryptedFileReadOperation implements Runnable {
    private static final Logger log = Logger.getLogger(EncryptedFileReadOperation.class);

    private final PipedOutputStream out;
    private final long context;
    /** Set before the pipe closes when the export failed, so the reader's end of stream is an error. */
    volatile boolean failed;

    /**
     * Opens the file on the constructing thread, so a missing file or access error surfaces from
     * the stream's first read, before any thread starts.
     */
    EncryptedFileReadOperation(String fileName, PipedOutputStream out) throws IOException {
        if (fileName == null) {
            throw new ArgumentNullException("fileName");
        }
        if (out == null) {
            throw new ArgumentNullException("out");
        }

        this.out = out;
        int flags = BackupApi.CREATE_FOR_EXPORT;
        context = BackupApi.OpenEncryptedFileRaw(fileName, flags);
    }

    @Override
    public void run() {
        try {
            // 64 KB block buffer handed to the native export loop.
            byte[] buf = new byte[65536];
            // Returns 0 to continue and 1 to stop. A write fails once the reading side has closed
            // the pipe.
            int result = BackupApi.ReadEncryptedFileRaw(new EncryptedFileCallback() {
                @Override
                public int nextBlock(byte[] data, int length) {
                    try {
                        out.write(data, 0, length);
                        return 0;
                    } catch (IOException io) {
                        if (log.isDebugEnabled()) {
                            log.debug("Caught exception while writing to pipe: " + io.getMessage(), io);
                        }
                        return 1;
                    }
                }
            }, context, buf);
            // The pipe is closed whatever the result, which wakes the reader at end of stream, also
            // when no block was written. A failed export is marked first, and the reader reports it.
            if (result != 0) {
                failed = true;
            }
            try {
                out.close();
            } catch (IOException io) {
                if (log.isDebugEnabled()) {
                    log.debug("Caught exception while closing pipe: " + io.getMessage(), io);
                }
            }
        } finally {
            // Runs even on failure and releases the context opened in the constructor.
            BackupApi.CloseEncryptedFileRaw(context);
        }
    }
}
