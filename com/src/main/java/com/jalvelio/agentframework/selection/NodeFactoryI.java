package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.plugin.todeprecate.TreePlugin;

import java.io.File;

/**
 * Interface for node creation.
 * <p/>
 * The <code>SelectionManagerI</code> creates node instances in mainly two ways:
 * <p/><ul><li>@see #createComputerNode(SelectionNode) creates the
 * 	computer/network root node itself, giving here the opportunity to immediately
 * 	create the volume/device nodes are to be shown in one or in separate branches.</li>
 * <li><code>getChildren()</code> delegates the node creation to the corresponding node type
 * 	which creates here exactly one level deep.</li></ul><p/>
 */
public interface NodeFactoryI<F extends SelectionNode, P extends SelectionNode,V extends SelectionNode,N extends SelectionNode,C extends SelectionNode> {
	/**
	 * Creates a node for the specified file/file system (local or network).
	 */
	F createFileSystemNode(SelectionNode parent, File treeObject);
	/**
	 * Creates a node for the specified file/file system (local or network).
	 */
	F createVolumeNode(SelectionNode parent, File treeObject);
	/**
	 * Creates a root node for the specified plug-in.
	 */
	P createPluginRootNode(SelectionNode parent, TreePlugin<?> plugin);
	/**
	 * Creates a node for specified virtual file system.
	 * @param folder <code>true</code> iff the virtual root node to be created is a folder containing other nodes.
	 */
	V createVirtualFileSystemNode(SelectionNode parent, String name, File icon, boolean folder);
	/**
	 * Creates a node for specified network share.
	 */
	N createNetworkShareNode(SelectionNode parent, String shareName, String networkPath);
	/**
	 * Creates a root node for specified computer.
	 * <p/>
	 * This method can incorporate the presentation of the volumes/devices into
	 * the current tree structure (i.e. as parent/children) or it can create a
	 * special node delivering the volumes/devices as children.
	 */
	C createComputerNode(SelectionNode parent);
}
