/*
 * Loads the child folders of a selection-tree node on a background task and reports them as
 * DefaultMutableTreeNodes to the caller's listener and, when set, to the global listener.
 * startChildrenLoad marks a BackupTreeNode parent as loading and picks a path by what the node
 * holds. In a finally block it marks the parent complete again, notifying the listener both times.
 * Computer nodes are filled with one call; virtual nodes and plain folders are filled by chunked
 * requests.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.util.file.FileSet;
import com.jalvelio.util.file.FileUtils;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class RpcFolderTreeNodeLoader extends AbstractRpcTreeNodeLoader {
   private static final Logger log = Logger.getLogger(RpcFolderTreeNodeLoader.class);

   /**
    * Besides the per-call listener, this global listener receives every chunk of virtual and
    * folder loads, but not the children of computer nodes.
    */
   public RpcFolderTreeNodeLoader(SelectionTreeI proxy, String session, final TreeNodeLoadListener<DefaultMutableTreeNode> global) {
      super(proxy, session, global);
   }

   /**
    * Fetches a virtual node's branches 50 to 250 at a time, in a session of its own. A chunk of
    * fewer than 50 ends the loop, as do an interrupt and the third failed fetch.
    */
   private void loadVirtualNodeChildren(DefaultMutableTreeNode parent, BackupTreeNode btnode, final TreeNodeLoadListener<DefaultMutableTreeNode> listener) {
      String session = getNewSession();
      for(int retries = 3; retries>0;) {
         try {
            // The BackupTreeNode itself is passed to the service, not the object it wraps.
            BackupTreeNodeSet result = treeService.getBranchesChunk(session, btnode, 50, 250);
            
            // A null set and a set with no node array both count as zero nodes, which also marks
            // the load done.
            int count = result!=null ? result.getNodes()!=null ? result.getNodes().length : 0 : 0;

            BackupTreeNode[] files = count>0 ? result.getNodes() : new BackupTreeNode[0];
            // Each new tree node is built with the virtual node as parent and the FOLDER type.
            DefaultMutableTreeNode[] treeNodes = createNodes(btnode, BackupTreeNodeType.FOLDER, files);
            
            boolean done = count<50;
            listener.addChildren(done, parent, treeNodes);
            if(globalListener!=null) {
               globalListener.addChildren(done, parent, treeNodes);
            }

            if(done) {
               break; // all done
            }

            Thread.sleep(50); // short pause between chunks
         } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         } catch(Exception e) {
            // A failed fetch uses up a retry and is repeated after the pause below; successful
            // chunks do not reset the count.
            retries--;
            log.error("Failed loading virtual node children.", e);
            try {
               Thread.sleep(2000); // wait before retrying
            } catch(InterruptedException e1) {
               log.error("Loading virtual node children interrupted.", e);
               Thread.currentThread().interrupt();
               break;
            }
         }
      }
   }

   /**
    * Fetches all children in one call, asked with the user's documents folder, and reports them as
    * a single done chunk to the given listener only; createNodes gets no parent or type here.
    */
   private void loadComputerNodeChildren(DefaultMutableTreeNode parent, BackupTreeNode btnode, final TreeNodeLoadListener<DefaultMutableTreeNode> listener) {
      BackupTreeNodeSet result = treeService.getComputerNodes(FileUtils.getUserDocumentsFolder());

      BackupTreeNode[] nodes = result!=null ? result.getNodes() : new BackupTreeNode[0];
      if(nodes==null) nodes = new BackupTreeNode[0];
      
      listener.addChildren(true, parent, createNodes(null, null, nodes));
   }

   public void startChildrenLoad(final DefaultMutableTreeNode parent, final TreeNodeLoadListener<DefaultMutableTreeNode> listener) {
      startTask(new Runnable() {
         public void run() {
            // This session serves only the plain-folder path; the virtual path opens one of its
            // own.
            String session = getNewSession();
            
            BackupTreeNode pnode = null;
            Object data = parent.getUserObject();
            if(data instanceof BackupTreeNode) {
               pnode = (BackupTreeNode) data;
               // From here on data is the object the BackupTreeNode wraps, while pnode keeps the
               // wrapper.
               data = pnode.getObject();
            }
            if(pnode!=null) {
               // The state change lets the renderer show the wait icon while the children load.
               pnode.loadingStarted();
               listener.nodeChanged(parent);
            }

            try {
               // Because of the finally block, the early returns of the computer and virtual paths
               // still mark loading as complete.
               if(pnode!=null && pnode.getNodeType()==BackupTreeNodeType.COMPUTER) {
                  loadComputerNodeChildren(parent, pnode, listener);
                  return;
               }

               if(pnode!=null && pnode.isVirtual()) {
                  loadVirtualNodeChildren(parent, pnode, listener);
                  return;
               }
               
               // A network share given as a path string is turned into a File so the folder path
               // below can read it; other strings fall through to the error log.
               if(data instanceof String && FileUtils.isNetworkShare(((String)data))) {
                  data = new File((String)data);
               }
               
               if(data instanceof File) {
                  File folder = (File)data;
                  for(int retries = 3; retries>0;) {
                     try {
                        // Asks for 50 to 250 folders per chunk. Fewer than 50 ends the loop, as do
                        // an interrupt and the third failed fetch.
                        FileSet result = treeService.getFoldersChunk(session, folder, true, 50, 250);
                        
                        // Same null handling as for virtual nodes: a missing set or file array
                        // counts as zero and ends the load.
                        int count = result!=null ? result.getFiles()!=null ? result.getFiles().length : 0 : 0;
                        File[] files = count>0 ? result.getFiles() : new File[0];
                        
                        boolean done = count<50;
                        listener.addChildren(done, parent, createNodes(pnode, BackupTreeNodeType.FOLDER, files));
                        if(globalListener!=null) {
                           // createNodes runs a second time, so the global listener receives its
                           // own node objects rather than those given to the first listener.
                           globalListener.addChildren(done, parent, createNodes(pnode, BackupTreeNodeType.FOLDER, files));
                        }

                        if(done) {
                           break; // all done
                        }

                     } catch(Exception e) {
                        // Only failures use up a retry; with no pause between successful chunks,
                        // an interrupt is noticed only in the pause before a retry.
                        retries--;
                        log.error("Failed loading node children.", e);
                        try {
                           Thread.sleep(2000); // wait before retrying
                        } catch(InterruptedException e1) {
                           log.error("Loading node children interrupted.", e);
                           Thread.currentThread().interrupt();
                           break;
                        }
                     }
                  }
               }
               else if(data!=null) {
                  // A BackupTreeNode wrapped inside another one is logged at debug level only; any
                  // other type is logged as an error.
                  if(data instanceof BackupTreeNode) {
                     log.debug("Unhandled node data type: " + data.getClass().getName());
                  } else {
                     log.error("Unexpected node data type: " + data.getClass().getName());
                  }
               } else {
                  log.error("Unexpected state: Node does not have data object");
               }
            } finally {
               // Clears the loading state set at the start whatever path was taken, including
               // failures and early returns.
               if(pnode!=null) {
                  pnode.loadingCompleted();
                  listener.nodeChanged(parent);
               }
            }
         }
      });
   }
}
