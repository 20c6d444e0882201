/*
 * Turns a fixed count into an iterator whose subclass supplies the element for each index from 0
 * up to count minus 1.
 */
package com.jalvelio.util.invoke.itql;

import java.util.NoSuchElementException;

public abstract class AbstractIndexBasedIterator<E> extends NoRemoveIterator<E> {

    private int count;

    private int index;

    public AbstractIndexBasedIterator(int count) {
        this.count = count;
        this.index = 0;
    }

    public boolean hasNext() {
        return index < count;
    }

    public int getIndex() {
        return index;
    }

    public E next() {
        if (index >= count) {
            throw new NoSuchElementException("Invalid index: " + index);
        }
        // Post-increment passes the current index and then advances, so with count 3 the subclass
        // sees 0, 1 and 2, after which getIndex returns 3; a count of 0 or less gives no elements.
        return next(index++);
    }

    protected abstract E next(int index);

}
