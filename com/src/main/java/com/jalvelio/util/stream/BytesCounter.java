/*
 * Exposes a running count of the bytes written through the implementer.
 */
package com.jalvelio.util.stream;

public interface BytesCounter {

    long getBytesWritten();
}
