/*
 * Implements the IterableI queries over a single source Iterable, and each static from overload
 * adapts one kind of source to that Iterable. select, where and cast wrap the source in a new Itq
 * whose iterator builds a Guava transforming or filtering iterator over a fresh source iterator,
 * so nothing runs until iteration. toList, perform, single and concat are the terminal steps that
 * actually iterate.
 */
package com.jalvelio.util.invoke.itql;

import com.google.common.collect.Iterators;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Pair;
import com.jalvelio.util.invoke.constructs.Transform;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Iterable query: wraps arrays, iterables, iterators, enumerations and node lists into {@link IterableI}s.
 * Queries over arrays, iterables and node lists can be iterated again; queries over iterators and
 * enumerations only once, as they share the one source.
 */
public class Itq<T> implements IterableI<T> {

    /**
     * Every query reads the source only through iterator(), so whether a query can be iterated
     * again depends solely on whether the source hands out a fresh iterator.
     */
    private final Iterable<T> source;

    private Itq(Iterable<T> source) {
        this.source = source;
    }

    public static <T> IterableI<T> from(Iterable<T> iterable) {
        return new Itq<T>(iterable);
    }

    /**
     * The iterator is not touched until the result is iterated.
     */
    public static <T> IterableI<T> from(final Iterator<T> iterator) {
        // Every iterator() call returns this same instance, so a second pass, or single after
        // toList, sees only what the first pass left.
        return new Itq<T>(new Iterable<T>() {
            public Iterator<T> iterator() {
                return iterator;
            }
        });
    }

    /**
     * The iterator is closed as soon as it reports that it has no more elements.
     */
    public static <T> IterableI<T> from(final CloseIterator<T> iterator) {
        return from(new Iterator<T>() {

            // After the first false, hasNext answers false without touching the wrapped iterator
            // again, so close is called at most once.
            private boolean closed = false;

            public boolean hasNext() {
                if (closed) {
                    return false;
                }
                if (iterator.hasNext()) {
                    return true;
                }
                closed = true;
                iterator.close();
                return false;
            }

            public T next() {
                return iterator.next();
            }

            public void remove() {
                iterator.remove();
            }
        });
    }

    /**
     * A null array (as File.listFiles gives for a folder that cannot be listed) yields nothing.
     */
    public static <T> IterableI<T> from(T[] array) {
        if (array == null) {
            return emptyIterable();
        }
        return from(Arrays.asList(array));
    }

    public static <T> IterableI<T> from(Enumeration<T> enumeration) {
        // asIterator is consumed like any iterator, so the result can be iterated only once.
        return from(enumeration.asIterator());
    }

    public static IterableI<Node> from(final NodeList nodes) {
        return from(new Iterable<Node>() {
            public Iterator<Node> iterator() {
                // A new index-based iterator per call, sized by the length at the time iteration
                // starts, lets the node list be walked repeatedly.
                return new AbstractIndexBasedIterator<Node>(nodes.getLength()) {
                    protected Node next(int index) {
                        return nodes.item(index);
                    }
                };
            }
        });
    }

    /**
     * The first element followed by the others.
     */
    @SafeVarargs
    public static <T> IterableI<T> from(T first, T... others) {
        // The list capacity is exact: one slot for first plus the others, so from("a", "b", "c")
        // gives [a, b, c].
        List<T> l = new ArrayList<T>(others.length + 1);
        l.add(first);
        l.addAll(Arrays.asList(others));
        return from(l);
    }

    public static <T> Iterator<T> emptyIterator() {
        return Collections.emptyIterator();
    }

    public static <T> IterableI<T> emptyIterable() {
        return from(Collections.<T>emptyList());
    }

    /**
     * Drains the iterator into a new list.
     */
    public static <T> List<T> toList(Iterator<T> iterator) {
        List<T> result = new ArrayList<T>();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    public Iterator<T> iterator() {
        return source.iterator();
    }

    public <R> IterableI<R> select(final Transform<? super T, R> transform) {
        return from(new Iterable<R>() {
            public Iterator<R> iterator() {
                return Iterators.transform(source.iterator(), transform::transform);
            }
        });
    }

    public IterableI<T> where(final Transform<? super T, Boolean> condition) {
        return from(new Iterable<T>() {
            public Iterator<T> iterator() {
                // Only Boolean.TRUE keeps an element; a condition that returns null or false drops
                // it instead of failing on unboxing.
                return Iterators.filter(source.iterator(), e -> Boolean.TRUE.equals(condition.transform(e)));
            }
        });
    }

    public <R> IterableI<R> cast(final Class<R> type) {
        return select(new Transform<T, R>() {
            public R transform(T input) {
                // Class.cast throws ClassCastException for an element of another type only when
                // that element is reached. A null element passes through as null.
                return type.cast(input);
            }
        });
    }

    public List<T> toList() {
        return toList(iterator());
    }

    public void perform(Operation<? super T> operation) {
        for (T e : this) {
            operation.perform(e);
        }
    }

    public T single() {
        Iterator<T> it = iterator();
        // Takes the first element without checking for more. On an iterator-backed source, that
        // element is gone for later passes.
        return it.hasNext() ? it.next() : null;
    }

    @SuppressWarnings("unchecked")
    public StringBuilder concat(String separator) {
        // The class argument only fixes the element type.
        Aggregator<T, StringBuilder> aggregator = Aggregator.CONCAT.using(separator, (Class<T>) Object.class);
        // result is null before the first element. Each step hands the aggregator the element
        // paired with the text built so far and keeps what it returns. With no elements, result
        // stays null and an empty builder is returned.
        StringBuilder result = null;
        for (T e : this) {
            result = aggregator.transform(new Pair<T, StringBuilder>(e, result));
        }
        return result != null ? result : new StringBuilder();
    }
}
