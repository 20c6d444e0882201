/*
 * Walks an outer iterator of inner iterators and yields every element of each inner one in turn,
 * skipping empty ones. Only the current inner iterator is kept, and next and remove both act on
 * it.
 */
package com.jalvelio.util.invoke.constructs;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that traverses a sequence of iterators in order, returning the
 * elements of each iterator in turn.
 *
 */
public class FlattenIterator<T> implements Iterator<T>
{
    public FlattenIterator(Iterator<Iterator<T>> iterators)
    {
        if (iterators == null)
            throw new ArgumentNullException("iterators");
        this.iterators = iterators;
    }

    public boolean hasNext()
    {
        // Loops until some inner iterator has an element; e.g. inners [] then [x] drop the first
        // and return true on the second, while an exhausted outer returns false.
        while (true)
        {
            if (iterator == null)
            {
                if (iterators.hasNext())
                    iterator = iterators.next();
                else
                    return false;
            }
            if (iterator.hasNext())
                return true;
            iterator = null;
        }
    }

    public T next()
    {
        if (! hasNext())
            throw new NoSuchElementException();
        return iterator.next();
    }

    public void remove()
    {
        if (iterator == null)
            throw new IllegalStateException();
        iterator.remove();
    }

    private final Iterator<Iterator<T>> iterators;
    private Iterator<T> iterator;
}
