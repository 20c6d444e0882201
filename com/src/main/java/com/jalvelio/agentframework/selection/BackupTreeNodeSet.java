/*
 * Immutable-reference group of tree nodes with value equality: two sets are equal when they hold
 * equal nodes in the same order, with nulls allowed as elements.
 */
package com.jalvelio.agentframework.selection;

import java.util.Collection;

public class BackupTreeNodeSet {

	private final BackupTreeNode[] nodes;

	public BackupTreeNodeSet(BackupTreeNode... nodes) {
		// A null argument yields an empty array, so getNodes never returns null.
		this.nodes = (nodes != null) ? nodes : new BackupTreeNode[0];
	}

	public BackupTreeNodeSet(Collection<BackupTreeNode> nodes) {
		this.nodes = (nodes != null) ? nodes.toArray(new BackupTreeNode[nodes.size()]) : new BackupTreeNode[0];
	}

	public BackupTreeNode[] getNodes() { return this.nodes; }

	@Override
	public int hashCode() {
		int result = 0;
		// Summing the hashes ignores order, so {a, b} and {b, a} share a hash but are not equal;
		// equal sets still always hash alike.
		for (BackupTreeNode n : this.nodes) result += (n != null) ? n.hashCode() : 0;
		return result;
	}
	
	private boolean equals(BackupTreeNode n1, BackupTreeNode n2) {
		// Two null entries match, while a null and a non-null entry do not.
		if (n1 == null || n2 == null) return n1 == n2;
		return n1.equals(n2);
	}

	@Override
	public boolean equals(Object ref) {
		if (!(ref instanceof BackupTreeNodeSet)) return false;
		BackupTreeNode[] reff = ((BackupTreeNodeSet)ref).getNodes();
		if (reff.length != this.nodes.length) return false;
		for (int i = 0; i < this.nodes.length; i++)
			if (!equals(this.nodes[i], reff[i])) return false;
		return true;
	}

	@Override
	public String toString() {
		return this.nodes.length + " nodes";
	}

}
