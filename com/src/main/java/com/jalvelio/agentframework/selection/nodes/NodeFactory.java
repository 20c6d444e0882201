/*
 * Builds selection nodes of each kind and turns paths or plain File objects into NativeFile
 * instances. A single shared factory is created on the first getInstance call. If native libraries
 * are available and a subclass was registered for the local operating system, that subclass is
 * used; otherwise the base class is used. NativeFile relies on this instance to build parent
 * folders and list entries, so all file objects come from whichever factory was chosen first. It
 * also finds plugin root nodes by walking the selection tree.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.plugin.todeprecate.TreePlugin;
import com.jalvelio.agentframework.selection.NodeFactoryI;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.file.FileInfo;
import com.jalvelio.util.os.JRas;
import com.jalvelio.util.os.OperatingSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Creates selection nodes and {@link NativeFile} instances. An operating system specific factory can be registered and is used when native
 * libraries are available.
 */
public class NodeFactory implements
NodeFactoryI<FileSystemNode, PluginRootNode, VirtualFileSystemNode, NetworkVolumeNode, ComputerNode> {

	//
	// Fields
	//

	private static final Map<OperatingSystem, Class<? extends NodeFactory>> osNodeFactories = new HashMap<>(10);
	/**
	 * Created on first use by getInstance and kept from then on.
	 */
	private static NodeFactory instance;


	//
	// Building block methods
	//

	public RootNode createRootNode(UUID guid, int id, String name, int version) {
		return new RootNode(guid, id, name, version);
	}

	@Override
	public FileSystemNode createFileSystemNode(SelectionNode parent, File file) {
		return new FileSystemNode(parent, file);
	}

	public FileSystemNode createFileSystemNode(SelectionNode parent, String filename) {
		return new FileSystemNode(parent, filename);
	}

	@Override
	public FileSystemNode createVolumeNode(SelectionNode parent, File volume) {
		// A volume must be a root, that is a File whose getParent() is null.
		if (volume.getParent() != null) {
			throw new IllegalArgumentException("volume argument may not have a parent folder");
		}
		return new FileSystemNode(parent, volume);
	}

	@Override
	public VirtualFileSystemNode createVirtualFileSystemNode(SelectionNode parent, String displayName, File actualfile, boolean autoExpand) {
		return new VirtualFileSystemNode(parent, displayName, actualfile, autoExpand);
	}

	@Override
	public NetworkVolumeNode createNetworkShareNode(SelectionNode parent, String displayName, String url) {
		return new NetworkVolumeNode(parent, displayName, url);
	}

	@Override
	public ComputerNode createComputerNode(SelectionNode parent) {
		return new ComputerNode(parent);
	}

	public FileSystemNode[] getFileSystemRootNodes(SelectionNode parent) {
		// Only backup roots are used, giving one node per root in the same order.
		File[] roots = NativeFile.listRoots();
		if (roots == null || roots.length == 0) {
			return new FileSystemNode[0];
		}
		FileSystemNode[] result = new FileSystemNode[roots.length];
		for (int i = 0; i < roots.length; i++) {
			result[i] = createFileSystemNode(parent, roots[i]);
		}
		return result;
	}

	public <D> PluginItemNode<?, D> createPluginItemNode(SelectionNode parent, String name, D data) {
		return new PluginItemNode<>(parent, name, data);
	}

	@Override
	public PluginRootNode createPluginRootNode(SelectionNode parent, TreePlugin<?> plugin) {
		// A plugin root may not sit directly under another plugin root.
		if (parent instanceof PluginRootNode) {
			throw new IllegalArgumentException("Cannot add a plugin root node in another plugin node");
		}

		SelectionNode root = plugin.createRootNode(parent);
		if (root instanceof PluginRootNode) {
			return (PluginRootNode) root;
		} else if (root == null) {
			return null;
		} else {
			throw new IllegalArgumentException("TreePlugin#getRootNode() must return an instance of PluginRootNode");
		}
	}

	public PluginRootNode[] getPluginRootNodes(SelectionNode parent) {
		// The search does not descend into file system nodes or plugin roots, so only plugin roots
		// reached through other node types are collected.
		if (parent instanceof FileSystemNode) {
			return new PluginRootNode[0];
		} else if (parent instanceof PluginRootNode) {
			return new PluginRootNode[0];
		}

		List<SelectionNode> children = parent.getChildrenList();
		if (children == null || children.size() == 0) {
			return new PluginRootNode[0];
		}
		List<PluginRootNode> result = new ArrayList<>(20);
		PluginRootNode[] pnodes;
		for (SelectionNode child : children) {
			if (child instanceof PluginRootNode) {
				result.add((PluginRootNode) child);
			} else {
				// Depth-first recursion collects plugin roots below non-plugin children in tree
				// order.
				pnodes = getPluginRootNodes(child);
				if (pnodes != null && pnodes.length > 0) {
					result.addAll(Arrays.asList(pnodes));
				}
			}
		}
		return result.toArray(new PluginRootNode [result.size()]);
	}

	public NativeFile createNativeFile(File folder, String name, FileInfo info) {
		return new NativeFile(folder, name, info);
	}

	public NativeFile toNativeFile(File file) {
		if (file instanceof NativeFile) {
			return (NativeFile) file;
		}
		// Other files are rebuilt from their absolute path, so a relative File becomes an absolute
		// NativeFile.
		return new NativeFile(file.getAbsolutePath());
	}


	public static NodeFactory getInstance() {
		// Locking on the class means the factory is chosen once even when several threads ask at
		// the same time.
		synchronized (NodeFactory.class) {
			if (instance == null) {
				if (JRas.isNativeLibrariesAvailable()) {
					// A subclass is used only if one was registered for the local system; if it
					// cannot be instantiated, the base factory takes its place.
					Class<? extends NodeFactory> clz = osNodeFactories.get(OperatingSystem.local());

					if (clz != null) {
						try {
							instance = clz.newInstance();
						}
						catch (IllegalAccessException | InstantiationException e) {
							Logger.getLogger(NodeFactory.class).error(e, e);
							// Fail-over: Use super class
							instance = new NodeFactory();
						}
					}

					if (instance == null) {
						instance = new NodeFactory();
					}
				} else {
					instance = new NodeFactory();
				}
			}
		}
		return instance;
	}

	public static void register(OperatingSystem os, Class<? extends NodeFactory> factory) {
		// A registration matters only if it happens before the instance is first created.
		osNodeFactories.put(os, factory);
	}

	public static <T extends AbstractSelectionNode> T clone(T node) {
		// Casts the node's clone to the caller's type without a check; null gives null.
		return node != null ? (T) node.clone() : null;
	}

}
