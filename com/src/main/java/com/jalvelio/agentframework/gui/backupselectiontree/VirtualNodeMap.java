package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.BackupTreeUtils;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.nodes.RootNode;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Stores mapping between virtual nodes and other nodes.
 */
public class VirtualNodeMap {

	/**
	 * Stores virtual nodes mapping:<br>
	 * Key: virtual node, value: peer path of the virtual node
	 */
	protected final Map<TreeNode, String> virtualNodes = new HashMap<TreeNode, String>();
	
	/**
	 * Stores non-virtual nodes mapping:<br>
	 * Key: non-virtual node, value: list of virtual nodes which have it as their
	 * peer and must be updated when the user changes the selection of this non-virtual node.<br>
	 * The mapping is kept in one direction only (from peer to virtual).
	 */
	protected final Map<TreeNode, Collection<TreeNode>> peerNodes = new HashMap<TreeNode, Collection<TreeNode>>();
	
	/**
	 * Reference to the tree model
	 */
	protected final TreeModel model;
	
	/**
	 * Constructor.<br>
	 * You must assign a tree model to this class after all other components
	 * in order to correctly intercept all insertion/removal events.
	 * 
	 * @param model Reference to the tree model
	 */
	public VirtualNodeMap(TreeModel model) {
		super();
		
		if (model == null) {
			throw new IllegalArgumentException("Model is required");
		}
		
		this.model = model;
		// The listener field is declared further down, but field initializers run before the
		// constructor body, so it is already assigned when it is registered here.
		this.model.addTreeModelListener(this.treeModelListener);
	}
	
	/**
	 * Clears all previous mappings.
	 */
	public void clear() {
		synchronized(this.peerNodes) {
			this.peerNodes.clear();
			this.virtualNodes.clear();
		}
	}
	
	/**
	 * Returns the selection node stored as user object of the given tree node.<br>
	 * This method is type-safe.
	 * 
	 * @param node The tree node
	 * @return Selection node
	 */
	private  SelectionNode getLinkedSelectionNode(TreeNode node) {
		if (!(node instanceof DefaultMutableTreeNode)) {
			return null;
		}
		
		Object result = ((DefaultMutableTreeNode)node).getUserObject();
		return result instanceof SelectionNode ? (SelectionNode)result : null;
	}
	
	/**
	 * The method reverses the getLinkedSelectionNode() method. Given a selection node
	 * it returns its associated tree node. The link between the selection node
	 * and the tree node is kept by BackupTreeNode.
	 * 
	 * @param node The selection object
	 * @return The associated tree node
	 */
	private DefaultMutableTreeNode getLinkedNode(SelectionNode node) {
		if (!(node instanceof BackupTreeNode)) {
			return null;
		}
		TreeNode result = ((BackupTreeNode)node).getTreeNode();
		return result instanceof DefaultMutableTreeNode ? (DefaultMutableTreeNode)result : null;
	}
	
	/**
	 * Returns tree path for the given node.
	 * 
	 * @param node Backup selection node.
	 * @return Tree path for the node.
	 */
	private TreePath findTreePath(SelectionNode node)  throws Exception {
		if (node == null) {
			return null;
		}
		DefaultMutableTreeNode treeNode = this.getLinkedNode(node);
		// The fast path is used only when the linked node hangs under this model's root.
		if (treeNode != null) { // check for faster workaround:
			TreeNode tmpRoot = treeNode.getRoot();
			if (tmpRoot == this.model.getRoot()) {
				return new TreePath(treeNode.getPath());
			}
		}

		// if optimized search is not possible, search manually:
		TreePath parentPath = this.getTreePath(node.getParent());
		// When the parent cannot be located, the search falls back to the children of the model
		// root.
		if (parentPath == null) {
			Object tmpRoot = this.model.getRoot();
			if (!(tmpRoot instanceof TreeNode)) {
				throw new IllegalStateException("Root node is expected to be an instance of " + TreeNode.class.getName());
			}
			parentPath = new TreePath(tmpRoot);
		}

		TreeNode parentNode = (TreeNode)parentPath.getLastPathComponent();

		// look under the parent node
		for(Enumeration<? extends TreeNode> en = parentNode.children(); en.hasMoreElements(); ) {
			Object child = en.nextElement();
			if (child == null) {
				continue;
			}

			// Children are matched by display name, and the first child with an equal name wins.
			String name = child.toString();
			if (name.equals(node.toString())) {
				return parentPath.pathByAddingChild(child);
			}
		}

		// getTreePath turns this failure into null.
		throw new Exception("Backup tree node " + node + " was not found in the tree");
	}
	
	/**
	 * Returns peer path for the given backup tree node.<br>
	 * Note: Peer path is absolute object path for peer nodes. For a virtual node
	 * it is the object path of its peer node.
	 * 
	 * @return Peer object path for the given node.
	 */
	protected String getPeerPath(TreeNode node) {
		SelectionNode item = this.getLinkedSelectionNode(node);
		if (item == null) {
			// no selection node, therefore no object path
			return null;
		}

		if (!item.isVirtual()) {
			// for peer node, object path is the peer path
			if (item instanceof BackupTreeNode) {
				return ((BackupTreeNode)item).getObjectPath();
			} else {
				Logger.getLogger(VirtualNodeMap.class).warn("Node user objects are expected to be instances of " + BackupTreeNode.class.getName());
				return buildObjectPath(this.getPathToRoot(node));
			}
		}

		// if cached path exists, use it
		if (item instanceof BackupTreeNode) {
			// A cached peer path on the node takes precedence over rebuilding it from the tree.
			String result = ((BackupTreeNode)item).getPeerPath();
			if (result != null) {
				return result;
			}
		}
		
		// for virtual node, build the object path of its peer node
		SelectionNode pnode = item.getPeer(false/*forObjectListing*/);
		TreeNode[] ppath = this.getPathToRoot(this.getLinkedNode(pnode));
		return ppath.length > 0 ? buildObjectPath(ppath) : null;
	}
	
	/**
	 * Finds the peer node for the given node in the tree.
	 * 
	 * @param node Tree node for which peer node is searched.
	 * @return Peer node.
	 */
	protected TreeNode findPeerNode(TreeNode node) {
		TreePath path = BackupTreeUtils.findPeerNode(node);
		return path != null ? (TreeNode)path.getLastPathComponent() : null;
	}
	
	/**
	 * Returns the mapped peer node for the given node.<br>
	 * If no mapping exists, the node itself is returned.
	 * 
	 * @param node Tree node for which peer node is searched.
	 * @return Peer node.
	 */
	protected TreeNode getPeerNode(TreeNode node) {
		if (node == null) {
			return null;
		}

		// search cache for all nodes which have this node configured as their peer and return the peer node
		for(Map.Entry<TreeNode, Collection<TreeNode>> peer : this.peerNodes.entrySet()) {
			// The first peer whose key or virtual list contains the node is returned, in HashMap
			// iteration order.
			if (peer.getKey().equals(node)) {
				return peer.getKey();
			}
			
			if (peer.getValue().contains(node)) {
				return peer.getKey();
			}
		}
		
		// An unmapped node is its own peer.
		return node;
	}
	
	private TreePath getTreePath(SelectionNode node) {
		if (node == null) {
			return null;
		}
		
		try {
			return this.findTreePath(node);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Find all virtual nodes for the given node and puts
	 * them in the result collection.
	 * 
	 * @param branchNode The tree node where the search must start from.
	 * @param originalNode Original node, given by the user.
	 * @param originalItem Peer node, corresponding to the 'originalNode'.
	 * @param result Resulting collection of virtual nodes.
	 */
	private void findVirtualNodes(
			TreeNode branchNode, TreeNode originalNode, 
			SelectionNode originalItem, Collection<TreeNode> result) {
		
		if (branchNode == null) {
			return;
		}
		
		if (branchNode instanceof DefaultMutableTreeNode) {
			Object tmp = ((DefaultMutableTreeNode)branchNode).getUserObject();
			if (tmp instanceof SelectionNode) {
				SelectionNode item = (SelectionNode)tmp;
				// A candidate must be virtual, have the same node type and name the original item
				// as its peer. The search continues below matches.
				if (item.isVirtual()
					&& (originalItem.getNodeType().equals(item.getNodeType()))) {
					SelectionNode peer = item.getPeer(false);
					if (peer != null && originalItem.equals(peer)) {
						result.add(branchNode);
					}
				}
			}
		}
		
		for(Enumeration<? extends TreeNode> children = branchNode.children(); children.hasMoreElements(); ) {
			TreeNode child = children.nextElement();
			this.findVirtualNodes(child, originalNode, originalItem, result);
		}
	}
	
	/**
	 * Finds the virtual nodes for the given node and returns them.
	 * 
	 * @param originalNode Original node. The function goes through all nodes of
	 * the current tree model and selects the virtual for the original node.
	 * @return Virtual nodes for the given node.
	 */
	protected Collection<TreeNode> findVirtualNodes(TreeNode originalNode) {
		Collection<TreeNode> result = new ArrayList<TreeNode>(10);
		if (!(originalNode instanceof DefaultMutableTreeNode)) {
			return result;
		}
		
		Object tmp = ((DefaultMutableTreeNode)originalNode).getUserObject();
		if (!(tmp instanceof SelectionNode)) {
			return result;
		}
		SelectionNode item = (SelectionNode)tmp;

		// The model root must be a TreeNode, or the cast fails.
		this.findVirtualNodes((TreeNode)this.model.getRoot(), originalNode, item, result);
		return result;
	}
	
	/**
	 * Searches for virtual nodes which refer to the given original node.<br>
	 * Note: method returns empty result in case there are no virtual
	 * nodes for the given node.
	 * 
	 * @param original The original node.
	 * @return List of virtual nodes
	 */
	public Collection<TreeNode> getVirtualNodes(TreeNode original) {		
		synchronized(this.peerNodes) { // ensures that no adding/removing is in progress when getting virtual nodes
			Collection<TreeNode> virtual = this.peerNodes.get(original);
			if (virtual == null || virtual.size() == 0) {
				// This returns a new mutable list, so callers may change it without touching the
				// map.
				return new ArrayList<TreeNode>(2);
			}
			
			Collection<TreeNode> result = new ArrayList<TreeNode>(virtual != null ? virtual.size() + 1 : 1);
			result.addAll(virtual);
			// Note: the original node is not added, because if it's virtual then
			// its selection would be changed which is not what we want
			return result;
		}
	}
	
	/**
	 * Collects all existing peer nodes given the original node and the path to it from the given node.
	 * 
	 * @param node Tree node, corresponding to current backup selection node.
	 * @param path Path of names from the given node down to the original node.
	 * @param original The original node.
	 * @param result Collection receiving the peer nodes.
	 */
	private void getAllPeerNodes(TreeNode node, String[] path, TreeNode original, Collection<TreeNode> result) {
		SelectionNode item = getLinkedSelectionNode(node);
		if (item == null) {
			return;
		}
		
		// NOTE: To avoid wrong selection checking, do not ever invoke this method
		// when updating peer/virtual mapping (addPeerMapping() for example):
		synchronized(this.peerNodes) {
			// if current node is not part of the map, continue with its parent;
			// if there is no parent, we don't have a mapping:
			if (!this.virtualNodes.containsKey(node) && !this.peerNodes.containsKey(node)) {
				if (node.getParent() == null) {
					return;
				}
				// This walks up until a mapped ancestor is found, prepending each unmapped name.
				// For example, with original "b" under "a" under mapped "M", the call at "M"
				// receives ["a","b"].
				this.getAllPeerNodes(node.getParent(), StringUtils.prepend(item.getName(), path), original, result);
				return;
			}
			
			// getVirtualNodes locks the same monitor again. Java monitors are reentrant, so
			// holding the lock here does not deadlock.
			Collection<TreeNode> virtual;
			if (item.isVirtual()) {
				TreeNode peer = getPeerNode(node);
				if (peer == null) {
					// orphan node
					return;
				}
				virtual = getVirtualNodes(peer);
				if (!virtual.contains(peer)) {
					// For a virtual node the set is its peer plus the peer's other virtual nodes.
					// The list is a fresh copy, so adding to it leaves the map unchanged.
					virtual.add(peer);
				}
			} else {
				virtual = getVirtualNodes(node);
			}
			// The node itself is removed so that only its counterparts are searched for the
			// sub-path.
			virtual.remove(node);
			if (virtual == null || virtual.size() == 0) {
				// no peer or virtual nodes. This node has the selection we need
				return;
			}

			// go through all (existing) virtual nodes, and find the corresponding
			// sub-node using the given path:
			if (virtual != null && virtual.size() > 0) {
				for(TreeNode n : virtual) {
					// A counterpart that has no node at the same relative path is skipped.
					TreeNode tgt = BackupTreeUtils.findSubNode(n, path);
					if (tgt != null) {
						result.add(tgt);
					}
				}
			}
		}
	}
	
	/**
	 * Returns collection of all existing peer nodes given current node.
	 * 
	 * @param node Tree node, corresponding to current backup selection node.
	 * @return Collection of peer nodes.
	 */
	public Collection<TreeNode> getAllPeerNodes(TreeNode node) {
		Collection<TreeNode> result = new ArrayList<TreeNode>(10);
		if (node == null) {
			return result;
		}
		
		this.getAllPeerNodes(node, new String[0], node, result);

		// The starting node is always part of the result, and it appears only once.
		if (!result.contains(node)) {
			result.add(node);
		}
		return result;
	}
	
	/**
	 * Adds virtual node -> peer node mapping
	 * 
	 * @param virtualNode Virtual node to be added (or replaced) to the map
	 * @param peerNode Peer node
	 */
	protected void addPeerMapping(TreeNode virtualNode, TreeNode peerNode) {
		synchronized(this.peerNodes) {
			if (virtualNode != null) {
				// The virtual node is recorded even without a peer. Its peer path is computed now
				// and cached for buildPeerPath and insertion matching.
				this.virtualNodes.put(virtualNode, this.getPeerPath(virtualNode));
			}
			
			// A node is never mapped as its own peer.
			if (peerNode == null || peerNode == virtualNode) {
				return;
			}
			
			Collection<TreeNode> virt = this.peerNodes.get(peerNode);
			if (virt == null) {
				virt = new ArrayList<TreeNode>(5);
				this.peerNodes.put(peerNode, virt);
			}
			// Each virtual node appears at most once per peer.
			if (virtualNode != null && !virt.contains(virtualNode)) {
				virt.add(virtualNode);
			}
		}
	}
	
	/**
	 * Removes both virtual and peer node mappings for the given node.
	 * 
	 * @param node Node to be removed from virtual/peer node maps.
	 */
	protected void removeNodeMapping(TreeNode node) {
		if (node == null) {
			return;
		}
		
		synchronized(this.peerNodes) {
			for(Collection<TreeNode> virt : this.peerNodes.values()) {
				// The node's appearances as a virtual node are dropped, and below its own
				// entry as a peer.
				virt.remove(node);
			}
			
			this.peerNodes.remove(node);
			this.virtualNodes.remove(node);
		}
	}
	
	/**
	 * Renders the current virtual/peer mapping in a text format and returns it.<br>
	 * 
	 * @return String representing current virtual/peer mapping.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("Virtual nodes:\r\n");
		result.append("--------------\r\n");
		for(Map.Entry<TreeNode, String> v : this.virtualNodes.entrySet()) {
			result.append(v.getKey().toString());
			result.append(" -> ");
			result.append(v.getValue());
			result.append("\r\n");
		}
		
		result.append("\r\n");
		result.append("Peer nodes:\r\n");
		result.append("--------------\r\n");
		synchronized(this.peerNodes) {
			for(Map.Entry<TreeNode, Collection<TreeNode>> p : this.peerNodes.entrySet()) {
				result.append(p.getKey().toString());
				result.append(" -> ");
				result.append(Arrays.toString(p.getValue().toArray()));
				result.append("\r\n");
			}
		}
		
		return result.toString();
	}
	
	private void addAll(TreeNode branch, Collection<TreeNode> result) {
		// Placeholder nodes and their subtrees are never collected.
		if (branch == null || branch instanceof Dummy) {
			return;
		}
		
		result.add(branch);
		Enumeration<? extends TreeNode> children = branch.children();
		if (children == null) {
			return;
		}
		
		while(children.hasMoreElements()) {
			addAll(children.nextElement(), result);
		}
	}
	
	private void refreshVirtualNodeSelections(TreeNode peerNode, TreeNode virtualNode, Collection<TreeNode> unresolved, Collection<TreeNode> resolved) {
		if (virtualNode instanceof Dummy) {
			return;
		}
		SelectionNode pnode = this.getLinkedSelectionNode(peerNode);
		SelectionNode vnode = this.getLinkedSelectionNode(virtualNode);
		
		// A node missing on either side puts the entire virtual subtree into unresolved, not only
		// this node.
		if (vnode == null) {
			this.addAll(virtualNode, unresolved);
			return;
		}
		
		if (pnode == null) {
			this.addAll(virtualNode, unresolved);
			return;
		}
		
		// The virtual node takes over the peer's flag set before its children are matched.
		SelectionFlagSet selection = pnode.getSelectionFlagSets();
		vnode.setSelectionFlagSet(selection);
		resolved.add(virtualNode);
		
		// refresh the children, matching them with the peer children by name
		Enumeration<? extends TreeNode> children = virtualNode.children();
		if (children == null) {
			return;
		}
		
		// Peer children are keyed by display name. With duplicate names the last one enumerated
		// wins.
		Map<String, TreeNode> pchildren = new HashMap<String, TreeNode>();
		Enumeration<? extends TreeNode> tmp = peerNode.children();
		if (tmp != null) {
			while(tmp.hasMoreElements()) {
				TreeNode tn = tmp.nextElement();
				if (tn != null) {
					pchildren.put(tn.toString(), tn);
				}
			}
		}
		
		while(children.hasMoreElements()) {
			TreeNode child = children.nextElement();
			if (child != null) {
				// A virtual child with no peer child of the same name gets a null peer, so the
				// recursive call marks its whole subtree unresolved.
				this.refreshVirtualNodeSelections(pchildren.get(child.toString()), child, unresolved, resolved);
			}
		}
		
	}
	
	/**
	 * Updates the selection of virtual nodes according to their current corresponding peer nodes.
	 * 
	 * @param unresolved Collection of virtual nodes which couldn't be resolved. The collection is modified by the
	 * function. You might pass your collection or some empty method-level collection.
	 */
	public void refreshVirtualNodeSelections(Collection<TreeNode> unresolved) {
		// null is accepted, and the unresolved nodes are then discarded.
		if (unresolved == null) {
			unresolved = new ArrayList<TreeNode>();
		}
		// Both maps are guarded by the peerNodes monitor.
		synchronized(this.peerNodes) {
			// first go through all peer nodes:
			Set<TreeNode> resolved = new HashSet<TreeNode>();
			for(Map.Entry<TreeNode, Collection<TreeNode>> peer : this.peerNodes.entrySet()) {
				for(TreeNode vtnode : peer.getValue()) {
					this.refreshVirtualNodeSelections(peer.getKey(), vtnode, unresolved, resolved);	
				}
			}
			
			// there may still be virtual nodes which didn't get refreshed. Try refreshing those:
			for(Map.Entry<TreeNode, String> virtual : this.virtualNodes.entrySet()) {
				// A node resolved in the first pass is taken out of unresolved, even if another
				// pass added it earlier. Descendants added by addAll are not removed here.
				if (resolved.contains(virtual.getKey())) {
					unresolved.remove(virtual.getKey());
					continue;
				}
				
				// no selection has been refreshed for this node. Try again
				TreeNode vtnode = virtual.getKey();
				if (vtnode instanceof Dummy) {
					continue;
				}
				SelectionNode vnode = this.getLinkedSelectionNode(vtnode);
				if (vnode == null) {
					continue;
				}
				SelectionNode pnode = vnode.getPeer(false);
				// This excludes a node that reports itself as its own peer.
				if (pnode != null && pnode != vnode) {
					// If the peer has no linked tree node, the callee receives null and marks this
					// branch unresolved.
					this.refreshVirtualNodeSelections(this.getLinkedNode(pnode), vtnode, unresolved, resolved);
					continue;
				}
				// no peer available: remember this branch as unresolved
				this.addAll(vtnode, unresolved);
			}	
		}
	}
	
	/**
	 * Returns 'true' if the two given paths are from the same branch.
	 * 
	 * @param path1 Path 1
	 * @param path2 Path2
	 * @return 'true' if the two given paths are from the same branch.
	 */
	private boolean isSameBranch(TreeNode[] path1, TreeNode[] path2) {
		if (path1 == null || path2 == null) {
			throw new IllegalArgumentException("path 1 and path2 are erquired");
		}
		
		// Only the common prefix is compared, so an ancestor and its descendant count as the same
		// branch. [R,A] and [R,A,B] give true, and [R,A] and [R,C] give false. An empty path
		// matches everything.
		for(int i = 0; i < Math.min(path1.length, path2.length); i++) {
			if (!path1[i].equals(path2[i])) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns path from tree root to the given node
	 * 
	 * @param node Sub-node
	 * @return Tree path from root to the the given node
	 */
	public TreeNode[] getPathToRoot(TreeNode node) {
		List<TreeNode> result = new ArrayList<TreeNode>(10);
		while(node != null) {
			// Inserting at index 0 gives root-first order. A null node gives an empty array.
			result.add(0, node);
			node = node.getParent();
		}
		
		return result.toArray(new TreeNode[result.size()]);
	}
	
	/**
	 * Collects the file system root nodes (volume and network nodes) under the given branch.<br>
	 * The search descends from the given node; once a file system root is found, it is added
	 * to the collection and its sub-nodes are not searched. Plugin, file and folder nodes are skipped.
	 * 
	 * @param root Root node from where the search should start.
	 * @param result Collection receiving the file system root nodes found under this branch.
	 * The collection is not reset by this method.
	 */
	private void collectFileSystemRoots(TreeNode root, Collection<TreeNode> result) {
		if (root == null) {
			return;
		}

		// return if this is not a file/folder node:
		SelectionNode snode = this.getLinkedSelectionNode(root);
		// A node without a SelectionNode is treated as a computer node, so the search descends
		// into it.
		BackupTreeNodeType type = snode != null ? snode.getNodeType() : BackupTreeNodeType.COMPUTER;
		if (type == null) {
			return;
		}
		switch (type) {
		case PLUGIN:
		case PLUGIN_NODE:
		case PLUGIN_ITEM:
		case FILE: // a physical node under the volume node
		case FOLDER:
			return;
		case VOLUME:
		case NETWORK:
			result.add(root);
			return;
		default:
			Enumeration<? extends TreeNode> children = root.children();
			if (children == null) {
				return;
			}
			while(children.hasMoreElements()) {
				this.collectFileSystemRoots(children.nextElement(), result);
			}
			break;
		}
	}
	
	/**
	 * Helper method which returns the general type of the node.<br>
	 * The difference between this method and SelectionNode.getNodeType() is that
	 * this method does not distinguish between plugin nodes, plugin node items
	 * and plugin nodes which have objects listed, nor between file, folder,
	 * volume and network nodes.
	 * 
	 * @param type Actual node type.
	 * @return General node type.
	 */
	private BackupTreeNodeType getGeneralNodeType(BackupTreeNodeType type) {
		if (type == null) {
			return null;
		}
		
		switch (type) {
		case PLUGIN:
		case PLUGIN_NODE:
		case PLUGIN_ITEM:
			return BackupTreeNodeType.PLUGIN;
		case FILE:
		case FOLDER:
		case VOLUME:
		case NETWORK:
			return BackupTreeNodeType.FILE;
		default:
			// do not group other node types
			return null;
		}
	}
	
	/**
	 * Builds the absolute (non-virtual) object path of the last node
	 * of the given tree path.
	 * 
	 * @param path Tree path ending with the node whose object path is built.
	 * @return Absolute object path for the last node of the path.
	 */
	private String buildObjectPath(TreeNode[] path) {
		// Precondition: the path is non-empty and its last node carries a SelectionNode.
		SelectionNode snode = this.getLinkedSelectionNode(path[path.length-1]);
		BackupTreeNodeType nodeType = this.getGeneralNodeType(snode.getNodeType());
		if (nodeType == null) {
			return null;
		}
		
		StringBuilder result = new StringBuilder(snode.getName());
		
		// walk up the path until the general node type changes
		for(int i = path.length - 2; i >= 0; i--) {
			snode = this.getLinkedSelectionNode(path[i]);
			if (snode != null) {
				BackupTreeNodeType type =  snode.getNodeType();
				BackupTreeNodeType gtype = this.getGeneralNodeType(type);
				if (gtype != nodeType) {
					return FileUtils.normalizePath(result.toString());
				}
				
				String name = snode.getName();
				if (!StringUtils.hasText(name)) {
					// unnamed nodes end the path
					return FileUtils.normalizePath(result.toString());
				}
				if (type == BackupTreeNodeType.VOLUME) {
					name = FileUtils.normalizeVolumeName(name);
				}
				// A separator is added only when the prepended name does not already end with "/".
				if (result.length() > 0 && !name.endsWith("/")) {
					result.insert(0, '/');
				}
				result.insert(0, name);
			}
		}

		return FileUtils.normalizePath(result.toString());
	}

	/**
	 * Builds the absolute object path for the last node of the given tree path,
	 * resolving virtual nodes to their peer paths.
	 * 
	 * @param path Tree path ending with the node whose path is built.
	 * @return Absolute object path, or null if no root node was reached.
	 */
	private String buildPeerPath(TreeNode[] path) {
		SelectionNode snode = this.getLinkedSelectionNode(path[path.length-1]);
		BackupTreeNodeType nodeType = this.getGeneralNodeType(snode.getNodeType());
		if (nodeType == null) {
			return null;
		}
		
		// Unlike buildObjectPath, the last node's name is added inside the loop, so the result
		// starts empty.
		StringBuilder result = new StringBuilder();
		
		for(int i = path.length - 1; i >= 0; i--) {
			// once we reach the root, stop the building:
			if (path[i] instanceof RootNode) {
				return FileUtils.normalizePath(result.toString());
			}
			snode = this.getLinkedSelectionNode(path[i]);
			if (snode != null) {
				BackupTreeNodeType type =  snode.getNodeType();
				BackupTreeNodeType gtype = this.getGeneralNodeType(type);
				if (gtype != nodeType) {
					return FileUtils.normalizePath(result.toString());
				}

				// is it a virtual node? If so prepend its peer path:
				if (snode.isVirtual()) {
					String peerPath = this.virtualNodes.get(path[i]);
					if (peerPath != null) {
						// peer path + current relative path
						if (result.length() > 0 && !peerPath.endsWith("/")) {
							result.insert(0, '/');
						}
						result.insert(0, peerPath);
						return FileUtils.normalizePath(result.toString());
					}
				}
				
				String name = snode.getName();
				if (!StringUtils.hasText(name)) {
					// unnamed nodes end the path
					return FileUtils.normalizePath(result.toString());
				}
				if (type == BackupTreeNodeType.VOLUME) {
					name = FileUtils.normalizeVolumeName(name);
				}
				if (result.length() > 0 && !name.endsWith("/")) {
					result.insert(0, '/');
				}
				result.insert(0, name);
			}
		}

		// null is returned only when the whole path was consumed without reaching a RootNode, a
		// change of general type, an unnamed node or a recorded virtual peer path.
		return null;
	}	
	
	/**
	 * Returns the closest existing child node.
	 * 
	 * @param branch Branch root.
	 * @param path Required absolute path of sub-nodes WITHOUT the branch root name.
	 * @param index Path index of the child node.
	 * @return Closest existing child node.
	 */
	private TreeNode getClosestExistingNode(TreeNode branch, String[] path, int index) {
		// This descends by name as far as the path exists and returns the deepest match. For
		// ["a","b","c"] with only "a" present, it returns the "a" node. It returns the branch
		// itself when nothing matches.
		if (index >= path.length) {
			return branch;
		}
		
		Enumeration<? extends TreeNode> children = branch.children();
		if (children == null) {
			return branch;
		}
		
		String name = path[index].toString();
		while(children.hasMoreElements()) {
			TreeNode child = children.nextElement();
			// Placeholder children are never treated as path matches.
			if (child instanceof Dummy) {
				continue;
			}
			if (child.toString().equals(name)) {
				return this.getClosestExistingNode(child, path, index+1);
			}
		}
		
		return branch;
	}
	
	/**
	 * Looks for virtual nodes and file system nodes affected by a change of the node
	 * at the end of the given path, by comparing its peer path with the peer paths
	 * of the virtual nodes.<br>
	 * Virtual nodes whose peer path lies under the changed path are added. If the changed
	 * path lies under a virtual node's peer path, the closest existing node under the
	 * matching volume is added.
	 * 
	 * @param path Tree path of the changed node.
	 * @param result Collection receiving the affected nodes.
	 */
	private void collectAffectedPeerNodes(TreeNode[] path, Collection<TreeNode> result) {
		if (path == null || path.length == 0) {
			return;
		}
		
		String absolutePath = this.buildPeerPath(path);
		if (!StringUtils.hasText(absolutePath)) {
			return;
		}
		// The trailing slash keeps prefix tests on whole path components. For example, "vol/ab/"
		// does not start with "vol/a/", but "vol/a/b/" does.
		if (!absolutePath.endsWith("/")) {
			absolutePath += "/";
		}
		List<TreeNode> volumes = null; // collected lazily

		String[] parts = FileUtils.splitFilePath(absolutePath);
		// pvol is empty when the path has no components, and then it matches only a volume whose
		// normalized name is empty.
		String pvol = parts.length > 0 ? FileUtils.normalizeVolumeName(parts[0]) : "";

		for(Map.Entry<TreeNode, String> virtual : this.virtualNodes.entrySet()) {
			String vpath = FileUtils.normalizePath(virtual.getValue());
			// A virtual node whose peer path is not known yet has nothing to compare.
			if (vpath == null) {
				continue;
			}
			if (!vpath.endsWith("/")) {
				vpath += "/";
			}
			// This matches virtual nodes whose peer lies strictly below the changed path. An equal
			// path fails the length test and falls through to the branch below.
			if (vpath.startsWith(absolutePath) && (vpath.length() > absolutePath.length())) {
				// virtual node refers to some absolute location which was affected by this change
				result.add(virtual.getKey());
			} else if (absolutePath.startsWith(vpath)) {
				// find the closest existing node under the matching volume:
				if (volumes == null) {
					volumes = new ArrayList<TreeNode>(10);
					// path[0] is the tree root, so all volumes and network roots are collected
					// once and reused for every matching virtual node.
					this.collectFileSystemRoots(path[0], volumes);
				}
				
				for(TreeNode volume : volumes) {
					String vol = FileUtils.normalizeVolumeName(volume.toString());
					if (!pvol.equals(vol)) {
						continue;
					}
					
					// Index 1 skips the volume component, which has already been matched by name.
					TreeNode rnode = this.getClosestExistingNode(volume, parts, 1); 
					if (rnode != null) {
						result.add(rnode);
					}
				}
			}
		}
	}
	
	/**
	 * This method is different from {@link #collectAffectedPeerNodes(TreeNode[], Collection)}
	 * in that here we need to find the closest corresponding virtual node, by
	 * comparing the absolute object path of the changed node with the object paths of the peer nodes.
	 * 
	 * @param path Tree path of the changed node.
	 * @param result Collection receiving the affected nodes.
	 */
	private void collectAffectedVirtualNodes(TreeNode[] path, Collection<TreeNode> result) {
		if (path == null || path.length == 0) {
			return;
		}
		
		String absolutePath = this.buildObjectPath(path);
		if (!StringUtils.hasText(absolutePath)) {
			return;
		}
		if (!absolutePath.endsWith("/")) {
			absolutePath += "/";
		}

		for(Map.Entry<TreeNode, Collection<TreeNode>> peer : this.peerNodes.entrySet()) {
			String ppath = this.buildObjectPath(this.getPathToRoot(peer.getKey()));
			if (!ppath.endsWith("/")) {
				ppath += "/";
			}
			// process this peer only if it's equal to the modified path or part of it:
			if (!absolutePath.startsWith(ppath)) {
				continue;
			}
			
			// get the possible sub-path below the peer
			String subpath = absolutePath.length() > ppath.length() 
				? absolutePath.substring(ppath.length()) : null;
			// When the changed path equals the peer path, sub is empty and getClosestExistingNode
			// returns the virtual node itself.
			String[] sub = subpath != null ? FileUtils.splitFilePath(subpath) : new String[0];
			for(TreeNode vnode : peer.getValue()) {
				TreeNode rnode = this.getClosestExistingNode(vnode, sub, 0); 
				if (rnode != null) {
					result.add(rnode);
				}
			}
		}
	}
	
	/**
	 * Finds the branch top-level nodes which are affected by a modification of the given node.
	 * 
	 * - If the node and a peer node are in the same branch, the peer node and its virtual nodes are affected.
	 * - If the node and a virtual node are in the same branch, the virtual node and its peer node are affected.
	 * - Nodes related via the object paths are added as well.
	 * 
	 * @param node The modified node.
	 * @return Collection of tree nodes which are roots for branches.
	 */
	public Collection<TreeNode> getAffectedBranchRoots(TreeNode node) {
		if (node == null) {
			throw new IllegalArgumentException("node is required");
		}
		// The set removes duplicates, since a node can qualify through several rules.
		Collection<TreeNode> result = new HashSet<TreeNode>(10);
		result.add(node);
		
		TreeNode[] path = this.getPathToRoot(node);
		
		for(Map.Entry<TreeNode, Collection<TreeNode>> peer : this.peerNodes.entrySet()) {
			TreeNode[] ppath = this.getPathToRoot(peer.getKey());
			if (this.isSameBranch(path, ppath)) {
				result.add(peer.getKey());
				
				// also add virtual nodes corresponding to this peer:
				for(TreeNode virt : peer.getValue()) {
					result.add(virt);
				}
			} else {
				for(TreeNode virt : peer.getValue()) {
					TreeNode[] vpath = this.getPathToRoot(virt);
					if (this.isSameBranch(path, vpath)) {
						result.add(virt);
						
						// also add the peer node of this virtual node:
						result.add(peer.getKey());
					}
				}
			}
		}
		
		// collect virtual nodes whose current peer path is affected by this modification:
		this.collectAffectedPeerNodes(path, result);
		
		// collect virtual counterparts of peer nodes whose paths are affected by the modification:
		this.collectAffectedVirtualNodes(path, result);
		
		return result;
	}
		
	private final TreeModelListener treeModelListener = new TreeModelListener() {
	
		@Override
		public void treeNodesChanged(TreeModelEvent e) {
		}
	
		/*
		 * Registers peer/virtual mappings for the inserted nodes.
		 */
		@Override
		public void treeNodesInserted(TreeModelEvent e) {
			// Placeholder children are not mapped.
			for(Object child : e.getChildren()) {
				if ((child instanceof TreeNode)
					&& !(child instanceof Dummy)
				) {
					TreeNode node = (TreeNode)child;
					SelectionNode item = VirtualNodeMap.this.getLinkedSelectionNode((TreeNode)child);
					if (item != null) {
						if (item.isVirtual()) {
							// The peer may not be found yet. In that case the virtual node is
							// recorded in virtualNodes only, and a later matching insertion links
							// it.
							VirtualNodeMap.this.addPeerMapping(node, VirtualNodeMap.this.findPeerNode(node));
						} else if (item instanceof BackupTreeNode) { // adding of folder/file nodes
							// A non-virtual node inserted after its virtual counterparts is linked
							// to every virtual node whose recorded peer path equals its object
							// path exactly. No prefix or partial match is used.
							String path = ((BackupTreeNode)item).getObjectPath();
					
							if (path != null) {
								// addPeerMapping only puts an existing key of virtualNodes back,
								// which replaces its value without a structural change, so this
								// loop can call it without a ConcurrentModificationException.
								for(Map.Entry<TreeNode, String> virt : VirtualNodeMap.this.virtualNodes.entrySet()) {
									if (path.equals(virt.getValue())) {
										VirtualNodeMap.this.addPeerMapping(virt.getKey(), node);
									}
								}
							}
						} else {
							Logger.getLogger(VirtualNodeMap.class).warn("Added node user objects are expected to be instances of " + BackupTreeNode.class.getName());
							// Without a BackupTreeNode, the qualified name is compared with the
							// recorded peer paths instead of an object path.
							String path = item.getQualifiedName();
					
							if (path != null) {
								for(Map.Entry<TreeNode, String> virt : VirtualNodeMap.this.virtualNodes.entrySet()) {
									if (path.equals(virt.getValue())) {
										VirtualNodeMap.this.addPeerMapping(virt.getKey(), node);
									}
								}
							}
						}
					}
				}
			}
		}
	
		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
			for(Object child : e.getChildren()) {
				if (child instanceof TreeNode) {
					TreeNode node = (TreeNode)child;
					SelectionNode item = VirtualNodeMap.this.getLinkedSelectionNode((TreeNode)child);
					if (item != null) {
						// The reported children and their descendants are unmapped.
						Collection<TreeNode> removed = new ArrayList<TreeNode>();
						VirtualNodeMap.this.addAll(node, removed);
						for(TreeNode r : removed) {
							VirtualNodeMap.this.removeNodeMapping(r);
						}
					}
				}
			}
		}
	
		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			// mappings are not updated on structure changes
		}
		
	};
	
}
