/*
 * Registers the node loaders for RPC-backed backup trees, keyed by node class or
 * BackupTreeNodeType, all sharing the superclass's service and session and the global listener: a
 * root loader under a null key, one folder loader for File and the volume, network and folder
 * types, a computer loader, and one chunked generic loader for the three plugin types.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.BackupTreeNodeType;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class RpcBackupTreeNodeLoaderFactory extends DefaultRpcTreeNodeLoaderFactory {

	public RpcBackupTreeNodeLoaderFactory(
			TreeNodeLoadListener<DefaultMutableTreeNode> globalListener) {
		
		// The cast selects the Class-keyed registerLoader overload for the null key.
		registerLoader((Class) null, new RpcRootLoader(treeService, session, globalListener));
		
		TreeNodeLoader<DefaultMutableTreeNode> folderLoader = new RpcFolderTreeNodeLoader(
				treeService, session, globalListener);
		TreeNodeLoader<DefaultMutableTreeNode> computerLoader = new RpcComputerNodeLoader(
		        treeService, session, globalListener);
		TreeNodeLoader<DefaultMutableTreeNode> genericLoader = new GenericTreeNodeLoader(
				treeService, session, globalListener);
		
		registerLoader(File.class, folderLoader);
		registerLoader(BackupTreeNodeType.COMPUTER, computerLoader);
		registerLoader(BackupTreeNodeType.VOLUME, folderLoader);
		registerLoader(BackupTreeNodeType.NETWORK, folderLoader);
		registerLoader(BackupTreeNodeType.FOLDER, folderLoader);
		registerLoader(BackupTreeNodeType.PLUGIN, genericLoader);
		registerLoader(BackupTreeNodeType.PLUGIN_NODE, genericLoader);
		registerLoader(BackupTreeNodeType.PLUGIN_ITEM, genericLoader);
	}


}
