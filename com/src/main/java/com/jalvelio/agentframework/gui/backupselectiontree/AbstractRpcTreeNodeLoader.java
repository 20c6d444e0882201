/*
 * Helps subclasses turn data from the selection tree service into Swing tree nodes and run loads
 * in the background. getTreeNodeType and createNode map raw data to a node type and a
 * DefaultMutableTreeNode; the data may be files, plugins, selection nodes or existing
 * BackupTreeNodes. createNodes applies the same mapping to an array. getBackupTreeNode goes the
 * other way, rebuilding a BackupTreeNode chain from a Swing node and its ancestors. startTask runs
 * a task on an untracked thread and retries it every five seconds after a RuntimeException, while
 * dropCache passes a node to the service's dropNodeCache.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.SelectableFile;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public abstract class AbstractRpcTreeNodeLoader implements TreeNodeLoader<DefaultMutableTreeNode> {
    private static final long   DEFAULT_RETRY_INTERVAL_MS = 5000; //  5sec
    protected static final int  MIN_CHUNK_SIZE           = 50;
    protected static final int  MAX_CHUNK_SIZE           = 250;
    protected final SelectionTreeI    treeService;
    protected final TreeNodeLoadListener<DefaultMutableTreeNode> globalListener;
    private final String        session;
    /**
     * Static, so the counter behind getNewSession is shared by every loader instance.
     */
    private static int          localSession = 0;

    public AbstractRpcTreeNodeLoader(TreeNodeLoadListener<DefaultMutableTreeNode> globalListener)
      throws Exception
    {
        this(Manager.getInstance().getCoreFactory().getBackupTreeService(), globalListener);
    }

    public AbstractRpcTreeNodeLoader(SelectionTreeI proxy, TreeNodeLoadListener<DefaultMutableTreeNode> globalListener)
    {
        this(proxy, proxy.getNewSession(), globalListener);
    }

    public AbstractRpcTreeNodeLoader(SelectionTreeI treeService, String session, TreeNodeLoadListener<DefaultMutableTreeNode> globalListener)
    {
        this.treeService    = treeService;
        this.session        = (session != null ? session : treeService.getNewSession());
        this.globalListener = globalListener;
    }

    protected final String getNewSession()
    {
        // Pre-increments, so the first name ends in "/1". With base "s", two calls from any
        // loaders give "s/1" and then "s/2".
        return session+'/'+Integer.toString(++localSession);
    }

    protected static BackupTreeNodeType getTreeNodeType(Object data)
    {
        // Null data yields a null type, and createNode then builds its node with that null type.
        if (data == null) return null;
        if (data instanceof SelectionNode) return ((SelectionNode)data).getNodeType();
        // Data that is not a SelectionNode, File or Plugin ends in IllegalStateException. The
        // volume check comes first, so a path that is a volume maps to VOLUME even if it is also a
        // directory.
        if (data instanceof File) {
            if (FileUtils.isVolume(((File)data).getAbsolutePath())) return BackupTreeNodeType.VOLUME;
            else if (((File)data).isDirectory()) return BackupTreeNodeType.FOLDER;
            else return BackupTreeNodeType.FILE;
        } else if (data instanceof Plugin) {
            return BackupTreeNodeType.PLUGIN;
        } else
            throw new IllegalStateException("SET and LOG not implemented yet");
    }

    protected static DefaultMutableTreeNode createNode(BackupTreeNode parent, BackupTreeNodeType type,
          Object data)
    {
        // A ready Swing node is returned as it is, and parent and type are ignored.
        if (data instanceof DefaultMutableTreeNode) return (DefaultMutableTreeNode)data;
        // A null type is derived from the data, which throws for unsupported kinds of data.
        if (type == null) type = getTreeNodeType(data);
        BackupTreeNode btnode;
        if (data instanceof BackupTreeNode) btnode  = (BackupTreeNode)data;
        else {
            Selectable sel = (data instanceof Selectable ? (Selectable)data : null);
            // The label is the data's string value, or "?" for null data. Only Selectable data is
            // attached as the selection.
            btnode = new BackupTreeNode(parent, type, (data != null ? data.toString() : "?"), sel);
            // Files take their expandability from the SelectableFile.
            if (sel instanceof SelectableFile)
                btnode.setExpandable(((SelectableFile)sel).isExpandable());
        }
        return btnode.getTreeNode();
    }

    protected BackupTreeNode getBackupTreeNode(TreeNode parent)
    {
        // The method recurses up the tree, converting each ancestor the same way to become the
        // parent. It stops at a parent that is null or not a DefaultMutableTreeNode, at a
        // BackupTreeNode user object, or at a null user object.
        if (!(parent instanceof DefaultMutableTreeNode)) return null;
        Object                 data = ((DefaultMutableTreeNode)parent).getUserObject();
        if (data instanceof BackupTreeNode) return ((BackupTreeNode)data);
        Selectable            sel  = (data instanceof Selectable ? (Selectable)data : null);
        // Apart from BackupTreeNode user objects, each call builds new BackupTreeNode objects. Any
        // non-volume file, directory or not, becomes FILE, and any other non-null object becomes
        // LOG labelled by its string value.
        if (data instanceof File) {
            File file = (File)data;
            if (FileUtils.isVolume(file.getPath()))
                return new BackupTreeNode(getBackupTreeNode(parent.getParent()), BackupTreeNodeType.VOLUME, FileUtils.getDisplayName(file), sel);
            else
                return new BackupTreeNode(getBackupTreeNode(parent.getParent()), BackupTreeNodeType.FILE, FileUtils.getDisplayName(file), sel);
        } else if (data instanceof Plugin) {
            return new BackupTreeNode(getBackupTreeNode(parent.getParent()), BackupTreeNodeType.PLUGIN, ((Plugin)data).getName(), sel);
        } else if (data != null)
            return new BackupTreeNode(getBackupTreeNode(parent.getParent()), BackupTreeNodeType.LOG, data.toString(), sel);
        else
            return null;
    }

    protected static DefaultMutableTreeNode[] createNodes(BackupTreeNode parent,
          BackupTreeNodeType type, Object[] data)
    {
        // Null or empty input gives an empty array, never null.
        if (data == null || data.length == 0) return new DefaultMutableTreeNode[0];
        List<DefaultMutableTreeNode>     result  = new ArrayList<>(data.length);
        for (int i = 0; i < data.length; i++) {
            DefaultMutableTreeNode node    = createNode(parent, type, data[i]);
            // Null nodes are skipped, so the result can be shorter than the input.
            if (node != null) result.add(node);
        }
        return result.toArray(new DefaultMutableTreeNode[result.size()]);
    }

    protected void startTask(final Runnable task)
    {
        // The thread is neither named nor kept, so nothing here can interrupt it. It retries a
        // failing task every five seconds until the task returns normally or the thread is
        // interrupted while sleeping.
        new Thread(
              new Runnable() {
                  @Override
                  public void run()
                  {
                      try {
                          while (true) try {
                              task.run();
                              return;
                          } catch (RuntimeException ex) {
                              Logger.getLogger(AbstractRpcTreeNodeLoader.class)
                                    .warn("Tree node load failed - retry scheduled...");
                              Thread.sleep(DEFAULT_RETRY_INTERVAL_MS);
                          }
                      } catch (InterruptedException ex) {
                          Logger.getLogger(AbstractRpcTreeNodeLoader.class)
                                .error("Retry task thread was interrupted", ex);
                      }
                  }
              }
        ).start();
    }

    @Override
    public void dropCache(DefaultMutableTreeNode parent)
    {
        Object uo = parent.getUserObject();
        // Only BackupTreeNode user objects are passed to the service; other nodes are left alone.
        // A failure is logged and swallowed, so the caller carries on.
        if (uo instanceof BackupTreeNode)
            try {
                treeService.dropNodeCache((BackupTreeNode)uo);
            }
            catch (Exception ex) {
                Logger.getLogger(AbstractRpcTreeNodeLoader.class)
                      .warn("Exception", ex);
            }
    }
}
