/*
 * Static helpers over TreeI: wrapping a node's direct children as a queryable IterableI, following
 * a path of child ids from the root, and exposing a tree under another node type through a pair of
 * conversions.
 */
package com.jalvelio.util.tree;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.Itq;

import java.util.Iterator;

public class Trees
{
	public static <T> IterableI<T> directChildrenOf(TreeI<T> tree, T node)
	{
		return Itq.from(tree.getChildIterator(node));
	}
	
	public static <T> T getNodeFromPath(TreeI<T> tree, String[] path)
	{
		if (tree == null)
			throw new ArgumentNullException("tree");
		if (path == null)
			throw new ArgumentNullException("path");
		// For {root, a, b} this returns getChild(getChild(root, a), b); a path of length 0 or 1
		// returns the root, and a null from any step ends the walk with null.
		T result = tree.getRoot();
        int pLen = path.length;
        // path[0] names the root, so walking starts at index 1
        for (int idx = 1; result != null && idx < pLen; idx++)
        {
        	result = tree.getChild(result, path[idx]);
        }
        return result;
	}
	
	public static <I, O> TreeI<O> transform(final TreeI<I> input, final Transform<I, O> xfI2O, final Transform<O, I> xfO2I)
	{
		// Each method converts its O argument back with xfO2I, delegates to input and converts
		// results with xfI2O, children lazily through select; this holds together only when xfO2I
		// recovers the node xfI2O produced.
		return new TreeI<O>()
		{
			public O getRoot()
			{
				return xfI2O.transform(input.getRoot());
			}

			public boolean canHaveChildren(O node)
			{
				return input.canHaveChildren(xfO2I.transform(node));
			}

			public String getSuid(O node)
			{
				return input.getSuid(xfO2I.transform(node));
			}

			public O getChild(O parent, String childSuid)
			{
				return xfI2O.transform(input.getChild(xfO2I.transform(parent), childSuid));
			}

			public Iterator<O> getChildIterator(O parent)
			{
				return Itq.from(input.getChildIterator(xfO2I.transform(parent)))
					.select(xfI2O)
					.iterator();
			}
		};
	}
}
