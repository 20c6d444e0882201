/*
 * Loads the children of a computer node on a task started through startTask, in a single service
 * call that returns the whole list. The parent's BackupTreeNode is marked loading and the listener
 * is told the node changed, both at the start and again in a finally block at the end, so the
 * node's display can follow the loading flag. The children go to the per-call listener and then
 * the global listener, always with done true.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.util.file.FileUtils;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class RpcComputerNodeLoader extends AbstractRpcTreeNodeLoader {
    
    public RpcComputerNodeLoader(SelectionTreeI proxy, String session, TreeNodeLoadListener<DefaultMutableTreeNode> globalListener) {
        super(proxy, session, globalListener);
    }

    @Override
    public void startChildrenLoad(final DefaultMutableTreeNode parent, final TreeNodeLoadListener<DefaultMutableTreeNode> listener) {
        startTask(new Runnable() {
            public void run() {
                BackupTreeNode pnode = null;
                Object data = parent.getUserObject();
                if (data instanceof BackupTreeNode) {
                    pnode = (BackupTreeNode)data;
                    data = pnode.getObject();
                }
                if (pnode != null) {
                    pnode.loadingStarted();
                    listener.nodeChanged(parent);
                }
                try {
                    // A missing BackupTreeNode or any other node type is logged and ends the task
                    // without children; the finally block still clears the loading state when a
                    // node exists.
                    if (pnode == null || pnode.getNodeType() != BackupTreeNodeType.COMPUTER) {
                        Logger.getLogger(RpcComputerNodeLoader.class).error("Unexpected state: Node expected to be a computer node");
                        return;
                    }

                    // There is no retry here; an exception propagates out of run once the finally
                    // block has run.
                    BackupTreeNodeSet result = treeService.getComputerNodes(FileUtils.getUserDocumentsFolder());

                    BackupTreeNode[] nodes = result != null ? result.getNodes() : new BackupTreeNode[0];
                    // A null result or node array becomes an empty array, so the listeners still
                    // get a done call with no children.
                    if (nodes == null) {
                        nodes = new BackupTreeNode[0];
                    }
                    
                    DefaultMutableTreeNode[] treeNodes = AbstractRpcTreeNodeLoader.createNodes(null, null, nodes);
                    listener.addChildren(true, parent, treeNodes);
                    if (globalListener != null) {
                        globalListener.addChildren(true, parent, treeNodes);
                    }
                } finally {
                    if (pnode != null) {
                        pnode.loadingCompleted();
                        listener.nodeChanged(parent);
                    }
                }
            }
        });
    }
}
