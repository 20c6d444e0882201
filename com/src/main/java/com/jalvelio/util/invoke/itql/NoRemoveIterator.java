/*
 * Abstract iterator base whose remove always throws, leaving hasNext and next to subclasses.
 */
package com.jalvelio.util.invoke.itql;

import java.util.Iterator;

/**
 * Base of the read-only iterators: subclasses give hasNext and next, remove is refused.
 */
public abstract class NoRemoveIterator<E> implements Iterator<E> {

    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
