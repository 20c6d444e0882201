/*
 * Walks a TreeI depth-first, yielding each node before its children, with an explicit stack of
 * frames that each hold a node and a lazily created iterator over its direct children. Two
 * predicates steer the walk: a node failing the descend condition is skipped with its whole
 * subtree, while a node failing only the yield condition is not returned but its children are
 * still visited. For A with children B (child D) and C, rejecting B for descent yields A, C;
 * rejecting B for yield yields A, D, C. Builder supplies the tree root when no start node is set,
 * and null predicates become always-true ones.
 */
package com.jalvelio.util.tree;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.NoRemoveIterator;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Pre-order iterator.<br>
 * A basic structure of a tree - <i>parent node - its children - its children's children - etc.</i>
 * - can be iterated with this class.
 */

public class PreOrderIterator<E> extends NoRemoveIterator<E>
{
	/**
	 * The top frame is the current position; a frame whose node is null has already been yielded
	 * and only supplies its remaining children.
	 */
	private Stack<StackEl> stack = new Stack<StackEl>();
	private Transform<E, Boolean> yieldCondition;
	private Transform<E, Boolean> descendCondition;

	private final TreeI<E> tree;

	/**
	 * Read when a frame first creates its child iterator, which then iterates over a list copy of
	 * the children; frames whose iterator already exists keep it.
	 */
	private boolean caching = false;

	public PreOrderIterator(TreeI<E> tree, E startNode)
	{
		this(tree, startNode, null, null);
	}

	public PreOrderIterator(TreeI<E> tree, E startNode, Transform<E, Boolean> yieldCondition, Transform<E, Boolean> descendCondition)
	{
		if (tree == null)
			throw new ArgumentNullException("tree");
		this.tree = tree;

		if (yieldCondition == null)
			yieldCondition = new Transform<E, Boolean>()
			{
				public Boolean transform(E input)
				{
					return true;
				}
			};
		this.yieldCondition = yieldCondition;

		if (descendCondition == null)
			descendCondition = new Transform<E, Boolean>()
			{
				public Boolean transform(E input)
				{
					return true;
				}
			};
		this.descendCondition = descendCondition;

		// initial position = top-level
		stack.push(new StackEl(startNode));
	}

	public boolean hasNext()
	{
		return getNext(false) != null;
	}

	/**
	 * Pops finished or rejected frames and pushes child frames until it reaches a yieldable node,
	 * so hasNext (advance false) also moves the stack but returns that same node again; only
	 * advance true marks the top node as yielded.
	 */
	private E getNext(boolean advance)
	{
		if (stack.empty())
			return null;

		E node = stack.peek().n;
		if (node != null)
		{
			if (! descendCondition.transform(node))
			{
				stack.pop();
				return getNext(advance);
			}

			if (yieldCondition.transform(node))
			{
				// descend nulls the frame's node so the following call moves into its children
				// instead of returning it again.
				if (advance)
				{
					stack.peek().descend();
				}
				return node;
			}
		}

		if (stack.peek().getChildIterator().hasNext())
		{
			E nextNode;
			// Find the next child that meets the descend condition.
			Iterator<E> l = stack.peek().children;
			do
			{
				if (l.hasNext())
				{
					nextNode = l.next();
				}
				else
				{
					nextNode = null;
				}
			}
			while (nextNode != null && !descendCondition.transform(nextNode));
			if (nextNode != null)
			{
				stack.push(new StackEl(nextNode));
			}
			// Call again recursively
			return getNext(advance);
		}

		// no more children
		stack.pop(); // remove ourself
		return getNext(advance); // try the remainder
	}

	public E next()
	{
		E n = getNext(true);
		if (n == null)
			throw new NoSuchElementException();
		return n;
	}

	// **************************************************

	private class StackEl
	{
		private E n;
		private Iterator<E> children;

		public StackEl(E n)
		{
			this.n = n;
		}

		public Iterator<E> getChildIterator()
		{
			if (children == null)
			{
		    	IterableI<E> it = Trees.directChildrenOf(tree, n);
			    children = caching ? it.toList().iterator() : it.iterator();
			}
			return children;
		}

		public void descend()
		{
			getChildIterator();
			n = null;
		}
	}

	public void setCaching(boolean caching)
	{
		this.caching = caching;
	}

	public boolean isCaching()
	{
		return caching;
	}
	
	// **************************************************

	public static <T> Builder<T> of(TreeI<T> tree)
	{
		return new Builder<T>(tree);
	}
	
	public static final class Builder<T>
	{
		private Transform<T, Boolean> yieldCondition;
		private Transform<T, Boolean> descendCondition;
		private TreeI<T> tree;
		private boolean caching;
		private T startNode;

		public Builder(TreeI<T> tree)
		{
			this.tree = tree;
		}

		public Builder<T> setCaching(boolean caching)
		{
			this.caching = caching;
			return this;
		}

		public Builder<T> setYieldCondition(Transform<T, Boolean> yieldCondition)
		{
			this.yieldCondition = yieldCondition;
			return this;
		}

		public Builder<T> setDescendCondition(Transform<T, Boolean> descendCondition)
		{
			this.descendCondition = descendCondition;
			return this;
		}
		
		public Builder<T> setStartNode(T startNode)
		{
			this.startNode = startNode;
			return this;
		}
		
		public PreOrderIterator<T> build()
		{
			PreOrderIterator<T> r = new PreOrderIterator<T>(tree, startNode != null ? startNode : tree.getRoot(), yieldCondition, descendCondition);
			r.setCaching(caching);
			return r;
		}
		
	}	
}
