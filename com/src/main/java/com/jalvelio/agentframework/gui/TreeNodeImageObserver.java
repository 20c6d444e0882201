/*
 * Repaints the tree row of one node whenever its image reports new frames or pixels. imageUpdate
 * returns true to keep receiving updates and false to end them.
 */
package com.jalvelio.agentframework.gui;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Image observer of an (animated) icon shown in one tree node: each new frame repaints the row of
 * that node. It stops observing once the image is complete or aborted, or when the node is no
 * longer shown in a row of the tree.
 */
public class TreeNodeImageObserver implements ImageObserver {

	private final JTree tree;
	private final Object node;

	public TreeNodeImageObserver(JTree tree, Object node) {
		this.tree = tree;
		this.node = node;
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		// Once the image is complete or aborted, no later update can change it, so returning false
		// releases this observer.
		if ((infoflags & (ALLBITS | ABORT)) != 0) {
			return false;
		}
		// Updates that carry neither new frames nor new pixels (e.g. only width or height) need no
		// repaint, but observation goes on.
		if ((infoflags & (FRAMEBITS | SOMEBITS)) == 0) {
			return true;
		}
		// A linear scan over the visible rows, matching the node by identity rather than equals.
		// Collapsed-away nodes have no row, so collapsing the parent also ends observation.
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			if ((path != null) && (path.getLastPathComponent() == node)) {
				Rectangle bounds = tree.getRowBounds(row);
				if (bounds != null) {
					tree.repaint(bounds);
				}
				return true;
			}
		}
		// the node is not shown any more
		return false;
	}
}
