/*
 * Walks a class's supertypes breadth-first. A queue holds the types still to return, and a seen
 * set lets each type enter the queue at most once, even when an interface is reached along several
 * paths.
 */
package com.jalvelio.util.invoke.reflect;

import com.jalvelio.util.invoke.itql.NoRemoveIterator;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Iterates over the superclasses and the interfaces (also those of the superclasses and the
 * super-interfaces) of a class, nearest first, each once. The class itself is not included.
 */
public class ClassHierarchyIterator extends NoRemoveIterator<Class<?>> {

	private final Deque<Class<?>> queue = new ArrayDeque<Class<?>>();

	private final Set<Class<?>> seen = new HashSet<Class<?>>();

	public ClassHierarchyIterator(Class<?> cl) {
		addParentsOf(cl);
	}

	private void addParentsOf(Class<?> cl) {
		if (cl.getSuperclass() != null && seen.add(cl.getSuperclass())) {
			queue.add(cl.getSuperclass());
		}
		for (Class<?> i : Arrays.asList(cl.getInterfaces())) {
			if (seen.add(i)) {
				queue.add(i);
			}
		}
	}

	@Override
	public boolean hasNext() {
		return !queue.isEmpty();
	}

	@Override
	public Class<?> next() {
		if (queue.isEmpty()) {
			throw new NoSuchElementException();
		}
		Class<?> cl = queue.poll();
		// Parents are queued only when their child is returned, so the walk expands level by
		// level. For ArrayList, both AbstractList and List come before AbstractCollection.
		addParentsOf(cl);
		return cl;
	}
}
