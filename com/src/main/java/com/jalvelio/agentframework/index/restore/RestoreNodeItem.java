/*
 * Immutable pairing of a directory id with its path, the element type yielded by
 * IndexStateRestore's restore node iterator.
 */
package com.jalvelio.agentframework.index.restore;

import com.jalvelio.agentframework.restore.DirectoryId;

public class RestoreNodeItem {
    private final DirectoryId id;
    private final String path;

    public RestoreNodeItem(DirectoryId id, String path) {
        this.id = id;
        this.path = path;
    }

    public DirectoryId getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
