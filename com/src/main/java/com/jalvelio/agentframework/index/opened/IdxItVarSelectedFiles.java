/*
 * Plain mutable holder for one file's name, parent and full paths, modification time, size and two
 * single-character inclusion codes.
 */
package com.jalvelio.agentframework.index.opened;

public final class IdxItVarSelectedFiles {
    public String name;
    public String parentPath;
    public String fullPath;
    public long lastModified;
    public long sizeBytes;
    public char inclusionAuthority;
    public char inclusionMethod;
}
