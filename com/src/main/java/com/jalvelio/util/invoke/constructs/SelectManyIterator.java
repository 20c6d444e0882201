/*
 * Maps each outer element through the transform to an iterator and yields those iterators'
 * elements in order. The transform is called lazily, once per outer element, only when hasNext
 * needs a new inner iterator; the current one is held between calls.
 */
package com.jalvelio.util.invoke.constructs;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that transforms each item in a given iterator into a
 * sequence of items that are returned in order.
 *
 */
public class SelectManyIterator<I,O> implements Iterator<O>
{
    public SelectManyIterator(Iterator<I> iterator, Transform<I, Iterator<O>> transform)
    {
        if (iterator == null)
            throw new ArgumentNullException("iterator");
        if (transform == null)
            throw new ArgumentNullException("transform");

        this.iterator = iterator;
        this.transform = transform;
    }

    public boolean hasNext()
    {
        // Empty results are skipped: for inputs 1 and 2 mapped to [] and [a,b], the first is
        // dropped and true is returned on the second, leaving a then b for next.
        while (true)
        {
            if (intermediateIterator == null)
            {
                if (iterator.hasNext())
                    intermediateIterator = transform.transform(iterator.next());
                else
                    return false;
            }
            if (intermediateIterator.hasNext())
                return true;
            intermediateIterator = null;
        }
    }

    public O next()
    {
        if (! hasNext())
            throw new NoSuchElementException();
        return intermediateIterator.next();
    }

    public void remove()
    {
        if (intermediateIterator == null)
            throw new IllegalStateException();
        intermediateIterator.remove();
    }

    private final Iterator<I> iterator;
    private final Transform<I, Iterator<O>> transform;
    private Iterator<O> intermediateIterator;
}
