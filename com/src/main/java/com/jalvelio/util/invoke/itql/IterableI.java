package com.jalvelio.util.invoke.itql;

import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Transform;

import java.util.List;

/**
 * An iterable that can be queried. The query methods are lazy: they wrap this iterable and run their
 * transforms only while the result is iterated. An iterable made from an iterator can be iterated once.
 *
 * @see Itq
 */
public interface IterableI<T> extends Iterable<T> {

    /**
     * Each element transformed.
     */
    public <R> IterableI<R> select(Transform<? super T, R> transform);

    /**
     * Only the elements for which the condition gives true.
     */
    public IterableI<T> where(Transform<? super T, Boolean> condition);

    /**
     * Each element cast to the given type; an element of another type throws ClassCastException when it
     * is reached (filter with {@link #where(Transform)} first).
     */
    public <R> IterableI<R> cast(Class<R> type);

    /**
     * All elements in a new list.
     */
    public List<T> toList();

    /**
     * Performs the operation on each element.
     */
    public void perform(Operation<? super T> operation);

    /**
     * @return the first element, or null when there is none
     */
    public T single();

    /**
     * The elements' text joined with the separator (see {@link Aggregator.CONCAT}); empty when there are
     * no elements.
     */
    public StringBuilder concat(String separator);
}
