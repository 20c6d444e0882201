/*
 * Called for each raw block by ReadEncryptedFileRaw and WriteEncryptedFileRaw.
 */
package com.jalvelio.agentframework.os.win32;

public interface EncryptedFileCallback {
    public int nextBlock(byte[] data, int length);
}
