/*
 * Three-way choice: tree nodes only, detail items only, or all.
 */
package com.jalvelio.agentframework.selection;

public enum NodeChildFilter {
	TREE_NODES_ONLY, DETAIL_ITEMS_ONLY, ALL;
}
