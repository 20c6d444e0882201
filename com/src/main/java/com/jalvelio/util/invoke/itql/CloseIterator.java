/*
 * Combines Iterator with AutoCloseable and narrows close to throw no checked exception, so
 * try-with-resources needs no catch.
 */
package com.jalvelio.util.invoke.itql;

import java.util.Iterator;

public interface CloseIterator <T> extends Iterator<T>, AutoCloseable {
    @Override public void close();
}
