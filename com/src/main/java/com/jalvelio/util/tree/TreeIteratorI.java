package com.jalvelio.util.tree;

import java.util.Iterator;

/**
 * Iterator specifically designed for tree structures.
 * 
 * This allows us to know tree level of nodes being returned.
 */
public interface TreeIteratorI<N> extends Iterator<N>
{
	/**
	 * Get level of the last returned node.
	 * 
	 * @return level of the last node
	 */
	int getLevel();
}
