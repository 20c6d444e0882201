/*
 * Imports raw encrypted data into a file. The constructor opens the file with CREATE_FOR_IMPORT on
 * the caller's thread. Run then gives WriteEncryptedFileRaw a callback that fills each block from
 * the pipe, and closes the context in a finally block whatever the outcome.
 */
package com.jalvelio.agentframework.os.win32;

import java.io.IOException;
import java.io.PipedInputStream;

import org.apache.log4j.Logger;

class EncryptedFileWriteOperation implements Runnable {
    private static final Logger log = Logger.getLogger(EncryptedFileWriteOperation.class);

    private final PipedInputStream in;
    private final long context;

    EncryptedFileWriteOperation(String fileName, PipedInputStream in) throws IOException {
        this.in = in;
        int flags = BackupApi.CREATE_FOR_IMPORT;
        context = BackupApi.OpenEncryptedFileRaw(fileName, flags);
    }

    @Override
    public void run() {
        try {
            byte[] buf = new byte[65536];
            int result = BackupApi.WriteEncryptedFileRaw(new EncryptedFileCallback() {
                @Override
                public int nextBlock(byte[] data, int length) {
                    try {
                        // PipedInputStream.read blocks until data arrives and returns -1 once the
                        // writing side is closed. The request is capped at the array length, so a
                        // length of 100000 with a 65536-byte array reads at most 65536 bytes.
                        return in.read(data, 0, Math.min(length, data.length));
                    } catch (IOException io) {
                        if (log.isDebugEnabled()) {
                            log.debug("Caught exception while writing to pipe: " + io.getMessage(), io);
                        }
                        return -1;
                    }
                }
            }, context, buf);

            if (result != 0) {
                return;
            }
            try {
                in.close();
            } catch (IOException io) {
                if (log.isDebugEnabled()) {
                    log.debug("Caught exception while closing pipe: " + io.getMessage(), io);
                }
            }
        } finally {
            BackupApi.CloseEncryptedFileRaw(context);
        }
    }
}
