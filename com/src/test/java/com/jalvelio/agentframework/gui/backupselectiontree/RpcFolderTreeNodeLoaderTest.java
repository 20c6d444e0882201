package com.jalvelio.agentframework.gui.backupselectiontree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionTreeI;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The folder tree node loader fetches a folder's subfolders, or a virtual node's branches, in
 * chunks and takes the node out of its loading state when it ends.
 */
class RpcFolderTreeNodeLoaderTest {

	@BeforeAll
	static void installAgent() {
		TestAgent.install();
	}

	/** Loads the children of node with a service that answers by answer, and waits for the load to end. */
	private static boolean load(BackupTreeNode node, InvocationHandler answer) throws Exception {
		SelectionTreeI tree = (SelectionTreeI) Proxy.newProxyInstance(RpcFolderTreeNodeLoaderTest.class.getClassLoader(),
				new Class<?>[] {SelectionTreeI.class}, answer);
		CountDownLatch ended = new CountDownLatch(1);
		new RpcFolderTreeNodeLoader(tree, "s", null).startChildrenLoad(node.getTreeNode(),
				new TreeNodeLoadListener<DefaultMutableTreeNode>() {
					public void addChildren(boolean last, DefaultMutableTreeNode parent, DefaultMutableTreeNode[] children) {
					}

					public void nodeChanged(DefaultMutableTreeNode parent) {
						if (!node.isLoading()) {
							ended.countDown();
						}
					}
				});
		return ended.await(15, TimeUnit.SECONDS);
	}

	@Test
	void interruptBetweenChunksEndsTheLoad() throws Exception {
		BackupTreeNode node = new BackupTreeNode(null, BackupTreeNodeType.FOLDER, "virtual", NodeFlag.VIRTUAL);
		AtomicInteger calls = new AtomicInteger();
		// every chunk is full, and the loading thread is interrupted while it fetches the first
		assertTrue(load(node, (proxy, method, args) -> {
			calls.incrementAndGet();
			Thread.currentThread().interrupt();
			BackupTreeNode[] nodes = new BackupTreeNode[50];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = new BackupTreeNode(node, BackupTreeNodeType.FOLDER, "f" + i);
			}
			return new BackupTreeNodeSet(nodes);
		}));
		assertEquals(1, calls.get());
	}

	@Test
	void folderThatCannotBeReadEndsTheLoad() throws Exception {
		BackupTreeNode node = new BackupTreeNode(null, BackupTreeNodeType.FOLDER, "/gone");
		AtomicInteger calls = new AtomicInteger();
		assertTrue(load(node, (proxy, method, args) -> {
			calls.incrementAndGet();
			throw new IOException("unreachable");
		}));
		assertEquals(3, calls.get());
	}
}
