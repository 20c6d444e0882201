/*
 * Drives the loader with a reflective proxy for SelectionTreeI whose handler answers every call,
 * whatever the method, and checks two things: that all children of a node arrive across several
 * chunks, and that an interrupt raised inside a failing fetch stops the load after a single call.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.SelectionTreeI;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The generic tree node loader fetches a node's children from the tree service in chunks.
 */
class GenericTreeNodeLoaderTest {

	@Test
	void loadsEveryChildOfALargeNode() throws Exception {
		BackupTreeNode parent = new BackupTreeNode(null, BackupTreeNodeType.PLUGIN, "plugin");
		// 210 children at up to 50 per call give chunks of 50, 50, 50, 50 and 10; once left
		// reaches zero the proxy answers with empty sets.
		AtomicInteger left = new AtomicInteger(210);
		// the service hands out up to 50 children per chunk
		SelectionTreeI tree = (SelectionTreeI) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SelectionTreeI.class}, (proxy, method, args) -> {
					BackupTreeNode[] nodes = new BackupTreeNode[Math.min(50, left.get())];
					for (int i = 0; i < nodes.length; i++) {
						nodes[i] = new BackupTreeNode(parent, BackupTreeNodeType.PLUGIN_NODE, "n" + left.decrementAndGet());
					}
					return new BackupTreeNodeSet(nodes);
				});
		AtomicInteger loaded = new AtomicInteger();
		CountDownLatch done = new CountDownLatch(1);
		// The listener counts every child it is handed and releases the latch on the chunk flagged
		// last, so the count is read only after the load has ended.
		new GenericTreeNodeLoader(tree, "s", null).startChildrenLoad(parent.getTreeNode(),
				new TreeNodeLoadListener<DefaultMutableTreeNode>() {
					public void addChildren(boolean last, DefaultMutableTreeNode node, DefaultMutableTreeNode[] children) {
						loaded.addAndGet(children.length);
						if (last) {
							done.countDown();
						}
					}

					public void nodeChanged(DefaultMutableTreeNode node) {
					}
				});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(210, loaded.get());
	}

	@Test
	void interruptWhileWaitingToRetryEndsTheLoad() throws Exception {
		BackupTreeNode parent = new BackupTreeNode(null, BackupTreeNodeType.PLUGIN, "plugin");
		AtomicInteger calls = new AtomicInteger();
		AtomicReference<Thread> loader = new AtomicReference<>();
		CountDownLatch called = new CountDownLatch(1);
		// the service fails, and the load is cancelled before it retries
		SelectionTreeI tree = (SelectionTreeI) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SelectionTreeI.class}, (proxy, method, args) -> {
					calls.incrementAndGet();
					loader.set(Thread.currentThread());
					called.countDown();
					// The fetching thread interrupts itself before failing, so the loader's pause
					// before a retry sees a pending interrupt; one recorded call means no retry
					// followed.
					Thread.currentThread().interrupt();
					throw new IllegalStateException("unreachable");
				});
		new GenericTreeNodeLoader(tree, "s", null).startChildrenLoad(parent.getTreeNode(), null);
		assertTrue(called.await(10, TimeUnit.SECONDS));
		// join waits up to five seconds for the loading thread to end before the call count is
		// read.
		loader.get().join(5000);
		assertEquals(1, calls.get());
	}
}
