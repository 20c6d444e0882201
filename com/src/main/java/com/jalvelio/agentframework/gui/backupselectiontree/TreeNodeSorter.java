/*
 * Reorders the children of one Swing tree node by comparing their user objects, then tells the
 * DefaultTreeModel that the node's structure changed. sort queues this work on the event dispatch
 * thread, while unsafeProperSort does it at once on the calling thread.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class TreeNodeSorter<T>
{
	private final TreeNode parent;
	private final DefaultTreeModel model;
	private final Comparator<T> userObjectComparator;

	public TreeNodeSorter(DefaultTreeModel model,TreeNode parent,Comparator<T> userObjectComparator)
	{
		this.model = model;
		this.parent = parent;
		this.userObjectComparator = userObjectComparator;
	}

	public void sort() {
		// invokeLater returns at once, so the children are still in their old order when sort
		// returns.
		SwingUtilities.invokeLater(new Runnable(){ @Override public void run(){
			unsafeProperSort();
		}});
	}

	public void unsafeProperSort() {
		// Rely on the fact that we perform the sort on the event dispatch thread to
		// avoid locking issues
		if (parent == null) return;
		// This check sits outside the try block, so the IllegalArgumentException reaches the
		// caller instead of being logged.
		if (!(parent instanceof DefaultMutableTreeNode)) throw new IllegalArgumentException("Only nodes of type DefaultMutableTreeNode can be sorted by unsafeProperSort()");
		try {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) this.parent;
			int count = parent.getChildCount();
			if (count <= 1) {
				return;
			}
			List<DefaultMutableTreeNode> childNodes = new ArrayList<DefaultMutableTreeNode>(count);
			for (int i=0; i<count; i++) {
				TreeNode ch = parent.getChildAt(i);
				// Thrown before any child is removed, so a node with a mixed child list is left
				// untouched; the catch below logs the error.
				if (!(ch instanceof DefaultMutableTreeNode)) throw new IllegalStateException("All child nodes must be derived from "+DefaultMutableTreeNode.class.getName());
				childNodes.add((DefaultMutableTreeNode) ch);
			}
			// add appends each child, and Collections.sort is stable, so children with equal user
			// objects keep their previous relative order.
			parent.removeAllChildren();
			Collections.sort(childNodes, new UserObjectComparatorAdaptor());
			for (DefaultMutableTreeNode ch : childNodes) {
				parent.add(ch);
			}
			model.nodeStructureChanged(parent);
		} catch (IllegalStateException e) {
			Logger.getLogger(TreeNodeSorter.class).error("Failed to sort node children.",e);
		} catch (IndexOutOfBoundsException e) {
			Logger.getLogger(TreeNodeSorter.class).error("Failed to sort node children.",e);
		}
	}

	private class UserObjectComparatorAdaptor implements Comparator<DefaultMutableTreeNode>
	{
		@Override
		public int compare(DefaultMutableTreeNode o1, DefaultMutableTreeNode o2) {
			// A null node gives a null user object, so the supplied comparator must accept nulls.
			T uo1 = o1 != null ? (T)o1.getUserObject() : null;
			T uo2 = o2 != null ? (T)o2.getUserObject() : null;
			return userObjectComparator.compare(uo1, uo2);
		}
	}

}
