/*
 * Immutable wrapper around a long directory id, where -1 marks the invalid value. The private
 * constructor leaves the static factories as the only way in: `of` rejects -1 outright, while
 * `parseId` accepts it and returns the shared INVALID instance. Non-numeric text makes
 * Long.parseLong throw NumberFormatException.
 */
package com.jalvelio.agentframework.restore;

import com.google.common.base.Preconditions;

public class DirectoryId {
    public static final DirectoryId INVALID = new DirectoryId(-1L);
    private final long id;

    private DirectoryId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public boolean valid() {
        return this.id != -1L;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        DirectoryId that = (DirectoryId)o;
        if (this.id != that.id) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the high 32 bits into the low 32, as Long.hashCode does; for id 5 the result is 5.
        return (int)(this.id ^ this.id >>> 32);
    }

    public String toString() {
        return "DirectoryId{id=" + this.id + '}';
    }

    public static DirectoryId of(long id) {
        Preconditions.checkArgument(id != -1L, "Invalid directory id");
        return new DirectoryId(id);
    }

    public static DirectoryId parseId(String text) {
        long id = Long.parseLong(text);
        if (id == -1L) {
            return INVALID;
        }
        return new DirectoryId(id);
    }
}
