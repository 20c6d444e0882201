/*
 * Folder node labelled with a display name whose getFile returns the real folder it was given. It
 * is marked virtual and never reports itself as a volume. Its peer stays null until setPeer links
 * it, and getPeer returns it as stored.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionNode;

import java.io.File;

/**
 * Folder node shown under a display name (e.g. the Documents folder below the computer node) that
 * stands for an actual folder elsewhere in the tree. Once linked (see
 * ComputerNode.linkVirtualNode), its selection and rules live on the peer node.
 */
public class VirtualFileSystemNode extends FileSystemNode
{
	/**
	 * The real folder; the display name goes to the parent constructor instead.
	 */
	private final File actualFile;
	private SelectionNode peer;

	public VirtualFileSystemNode(SelectionNode parent, String displayName, File actualFile, boolean autoExpand)
	{
		// autoExpand only adds AUTO_EXPAND; FOLDER is always set.
		super(parent, displayName, autoExpand ? new NodeFlag[]{NodeFlag.FOLDER, NodeFlag.AUTO_EXPAND} : new NodeFlag[]{NodeFlag.FOLDER});
		this.actualFile = actualFile;
		setVirtual(true);
	}

	@Override
	public File getFile()
	{
		return actualFile;
	}

	public void setPeer(SelectionNode peer)
	{
		this.peer = peer;
	}

	/**
	 * Returns the linked peer, or null while the node is not linked.
	 */
	@Override
	public SelectionNode getPeer(boolean addToBackupSet)
	{
		// addToBackupSet is ignored; the same stored peer is returned either way.
		return peer;
	}

	@Override
	public boolean isVolume()
	{
		return false;
	}
}
