package com.jalvelio.agentframework.os.win32;

/**
 * POJO holding minimal file information: attributes, last write time, size and index.
 */
public class FileInformationMinimal {
    /**
     * Public, unchecked fields. An instance that is never filled holds zeros.
     */
    public int dwFileAttributes;
    public long ftLastWriteTime;
    public long fileSize;
    public long fileIndex;
}
