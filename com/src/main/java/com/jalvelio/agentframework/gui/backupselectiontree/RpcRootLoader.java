/*
 * Fills the root of the selection tree on a background task with one request for the root nodes,
 * asked with the user's documents folder, and delivers them as a single finished chunk to the
 * per-call listener and to the global listener.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.util.file.FileUtils;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class RpcRootLoader extends AbstractRpcTreeNodeLoader {
   /**
    * The listener given here becomes the global listener that also receives the root nodes.
    */
   public RpcRootLoader(SelectionTreeI proxy, String session, final TreeNodeLoadListener<DefaultMutableTreeNode> listener) {
      super(proxy, session, listener);
   }


   public void startChildrenLoad(final DefaultMutableTreeNode parent, final TreeNodeLoadListener<DefaultMutableTreeNode> listener) {
      startTask(new Runnable() {
         public void run() {
            // Accepts a null parent or one with no parent; for any deeper node it only logs an
            // error and loads nothing.
            if(parent==null || parent.getParent()==null) {
               BackupTreeNodeSet result = treeService.getRootNodes(FileUtils.getUserDocumentsFolder());

               BackupTreeNode[] nodes = result!=null ? result.getNodes() : new BackupTreeNode[0];
               // A missing set or a set without a node array becomes an empty array, so the
               // listeners still get one final, empty chunk.
               if(nodes==null) nodes = new BackupTreeNode[0];
               
               listener.addChildren(true, parent, createNodes(null, null, nodes));
               if(globalListener!=null) {
                  // Nodes are built again for the global listener, so each listener gets its own
                  // instances.
                  globalListener.addChildren(true, parent, createNodes(null, null, nodes));
               }
            } else {
               Logger.getLogger(RpcRootLoader.class).error("Unexpected state: The roor loader should only be called to enumerate the root node");
            }
         }
      });
   }
}
