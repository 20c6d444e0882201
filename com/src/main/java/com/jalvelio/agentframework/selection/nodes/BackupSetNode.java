/*
 * Builds the top level of a backup set's selection tree. Its children are the local file system
 * roots, any network volume nodes already attached to this set, and one root node for each
 * installed plugin that supports the tree plugin interface. Both scanAllChildren variants produce
 * these nodes in the same order: file system roots, then network shares, then plugin roots. One
 * hands each node to a callback, and the other collects them into a list. The set's stored
 * children are read back through scanSelectedChildren, while createChild, load and save add
 * nothing.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.plugin.PluginCatalogue;
import com.jalvelio.agentframework.plugin.PluginUtil;
import com.jalvelio.agentframework.plugin.todeprecate.TreePlugin;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.os.OperatingSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class BackupSetNode extends AbstractSelectionNode {
    public BackupSetNode(SelectionNode parent, String displayName) {
        super(parent, displayName);
    }

    @Override
    public BackupTreeNodeType getNodeType() {
        return BackupTreeNodeType.SET;
    }

    @Override
    public SelectionNode createChild(String displayName) {
        // Returns null, so a set cannot gain children by display name here; its file system and
        // plugin nodes come from the scan methods instead.
        return null;
    }

    @Override
    public SelectionNode createChild(String displayName, Object dataObject) {
        return null;
    }

    @Override
    public void scanAllChildren(Operation<SelectionNode> op) {
        // Add the volumes
        if (OperatingSystem.isVolumeBased()) {
            // On volume-based systems each root, such as each drive, becomes its own
            // FileSystemNode; a null result adds no volumes at all.
            File[] roots = NativeFile.listRoots();
            if (roots != null) {
                for (File file : roots) {
                    op.perform(new FileSystemNode(this, file));
                }
            }
        } else {
            // Otherwise a single node for "/" stands for the whole file system.
            op.perform(new FileSystemNode(this, new File("/")));
        }

        // Add the network shares already attached to this set
        SelectionNode[] children = getChildren();
        if (children != null) {
            for (SelectionNode node : children) {
                // Only stored network volume nodes are passed on; file system and plugin nodes are
                // created anew on every scan rather than taken from the stored children.
                if (node instanceof NetworkVolumeNode) {
                    op.perform(node);
                }
            }
        }

        // Plugins
        Collection<PluginCatalogue> installedPlugins = PluginCatalogue.getInstalledPlugins();
        if (installedPlugins != null) {
            for (PluginCatalogue plugincat : installedPlugins) {
                TreePlugin<?> p = PluginUtil.queryPluginInterface(plugincat.getPlugin(), TreePlugin.class);
                if (p != null) {
                    try {
                        // A failure while building one plugin's root is logged as a warning and
                        // the loop moves on, so one faulty plugin does not stop the rest of the
                        // scan.
                        SelectionNode pluginRoot = NodeFactory.getInstance().createPluginRootNode(this, p);
                        if (pluginRoot != null) {
                            op.perform(pluginRoot);
                        }
                    } catch (Exception e) {
                        Logger.getLogger(BackupSetNode.class).warn(e, e);
                    }
                }
            }
        }
    }

    @Override
    public Iterable<SelectionNode> scanAllChildren(FileScanListener scanListener, boolean includeChildren) {
        // Follows the same sequence as the callback variant; scanListener and includeChildren are
        // not consulted.
        ArrayList<SelectionNode> res = new ArrayList<SelectionNode>();

        // Add the volumes
        if (OperatingSystem.isVolumeBased()) {
            File[] roots = NativeFile.listRoots();
            if (roots != null) {
                for (File file : roots) {
                    res.add(new FileSystemNode(this, file));
                }
            }
        } else {
            res.add(new FileSystemNode(this, new File("/")));
        }

        // Add the network shares already attached to this set
        SelectionNode[] children = getChildren();
        if (children != null) {
            for (SelectionNode node : children) {
                if (node instanceof NetworkVolumeNode) {
                    res.add(node);
                }
            }
        }

        // Plugins
        Collection<PluginCatalogue> installedPlugins = PluginCatalogue.getInstalledPlugins();
        if (installedPlugins != null) {
            for (PluginCatalogue plugincat : installedPlugins) {
                TreePlugin<?> p = PluginUtil.queryPluginInterface(plugincat.getPlugin(), TreePlugin.class);
                if (p != null) {
                    try {
                        SelectionNode pluginRoot = NodeFactory.getInstance().createPluginRootNode(this, p);
                        if (pluginRoot != null) {
                            res.add(pluginRoot);
                        }
                    } catch (Exception e) {
                        Logger.getLogger(BackupSetNode.class).warn(e, e);
                    }
                }
            }
        }

        // Drops spare capacity, since the list is handed back to the caller.
        res.trimToSize();
        return res;
    }

    @Override
    public List<SelectionNode> scanSelectedChildren(FileScanListener scanListener) {
        // Returns the stored children list itself when one exists; otherwise a new empty list with
        // room for 10.
        List<SelectionNode> res = getChildrenList();
        if (res != null) {
            return res;
        }
        return new ArrayList<SelectionNode>(10);
    }

    /**
     * Empty, as is save, so no set content is read from or written to these streams.
     */
    public void load(InputStream in) throws IOException {
    }

    public void save(OutputStream out) throws IOException {
    }


}
