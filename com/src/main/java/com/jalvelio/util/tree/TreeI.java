/*
 * Declares read-only navigation over a generic tree: start at the root, check whether a node may
 * hold children, then walk a parent's children or fetch one by its id among its siblings.
 */
package com.jalvelio.util.tree;

import java.util.Iterator;

/**
 * A tree of nodes of type T, each child known to its parent by a string id (suid).
 */
public interface TreeI<T>
{
	T getRoot();

	boolean canHaveChildren(T node);

	/**
	 * @return the id of the node among its siblings
	 */
	String getSuid(T node);

	/**
	 * @return the child of parent with the given id, or null
	 */
	T getChild(T parent, String childSuid);

	Iterator<T> getChildIterator(T parent);
}
