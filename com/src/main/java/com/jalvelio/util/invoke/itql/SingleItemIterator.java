/*
 * Iterator that yields its one item once. The done flag then makes hasNext false and makes any
 * further next throw NoSuchElementException.
 */
package com.jalvelio.util.invoke.itql;

import java.util.NoSuchElementException;

/**
 * Iterates over exactly one element (which may be null).
 */
public class SingleItemIterator<E> extends NoRemoveIterator<E> {

    private final E item;

    private boolean done = false;

    public SingleItemIterator(E item) {
        this.item = item;
    }

    public boolean hasNext() {
        return !done;
    }

    public E next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return item;
    }
}
