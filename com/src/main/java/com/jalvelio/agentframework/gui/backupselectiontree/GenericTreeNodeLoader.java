/*
 * Loads the children of a node whose user object is a BackupTreeNode in fixed-size chunks, on a
 * task started through the inherited startTask. Each chunk goes to the caller's listener and then
 * to the optional global listener. The BackupTreeNode is marked as loading for the whole run and
 * marked completed in a finally block, whatever the outcome. A failed chunk request is retried
 * after a pause.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.SelectionTreeI;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class GenericTreeNodeLoader extends AbstractRpcTreeNodeLoader {
    private static final Logger log = Logger.getLogger(GenericTreeNodeLoader.class);
    
    public GenericTreeNodeLoader(SelectionTreeI treeService, String session,
            TreeNodeLoadListener<DefaultMutableTreeNode> globalListener) {
        super(treeService, session, globalListener);
    }

    @Override
    public void startChildrenLoad(final DefaultMutableTreeNode parent,
            final TreeNodeLoadListener<DefaultMutableTreeNode> listener) {
        startTask(new Runnable() {
            public void run() {
                // One session is fetched per load and reused for every chunk request of this run.
                String session = getNewSession();
                Object data = parent.getUserObject();
                // A node without a BackupTreeNode user object is logged and skipped; no listener
                // is called and no loading flag is set.
                if (!(data instanceof BackupTreeNode)) {
                    if (data != null) {
                        log.error("Unexpected node data type: "+data.getClass().getName());
                    } else {
                        log.error("Unexpected state: Node does not have data object");
                    }
                    return;
                }
                BackupTreeNode pnode = (BackupTreeNode) data;
                if (pnode == null) {
                    log.error("Unexpected state: Node does not have data object");
                    return;
                }
                pnode.loadingStarted();
                try {
                    // Only a failed pass uses one of the three, so chunks are fetched until the
                    // last one, the third failure or an interrupt.
                    int retries = 3;
                    while (retries > 0) {
                        try {
                            final int maxNodes = 50;
                            BackupTreeNodeSet result = treeService.getBranchesChunk(session, pnode, maxNodes, 250);
                            // A null result or a null node array counts as an empty chunk, so
                            // count is 0 and the load finishes as done.
                            BackupTreeNode[] nodes = result != null ? result.getNodes() : new BackupTreeNode[0];
                            int count = nodes != null ? nodes.length : 0;
                            DefaultMutableTreeNode[] tnodes = new DefaultMutableTreeNode[count];
                            if (nodes != null) {
                                for (int i=0; i<count; i++) {
                                    tnodes[i] = nodes[i].getTreeNode();
                                }
                            }
                            // A short chunk ends the load: with maxNodes 50, a chunk of 30 gives
                            // done true and the loop breaks, while exactly 50 asks for another
                            // chunk, which may come back empty and then carries the done flag with
                            // no children.
                            boolean done = count < maxNodes;
                            // Every chunk, the last included, reaches the per-call listener before
                            // the global one, and both get the same array.
                            listener.addChildren(done, parent, tnodes);
                            if (globalListener != null) {
                                globalListener.addChildren(done, parent, tnodes);
                            }
                            if (done) break;
                        } catch (Exception e) {
                            retries--;
                            log.error("Failed to load children.", e);
                            try {
                                // Waits two seconds before the next attempt, which reuses the same
                                // session and parent.
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                                log.error("Loading children interrupted.", e);
                                // Restores the interrupt flag so code further up the thread can
                                // see it, then stops retrying.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                } finally {
                    pnode.loadingCompleted();
                }
            }
        });
    }
}
