/*
 * Swing tree that loads its children lazily. Each expandable node gets a LoaderDummyNode
 * placeholder child. When a node whose only child is a Dummy is expanded, the expansion listener
 * removes the placeholder and asks the registered factories, in the order they were added, for a
 * loader. The loader reports children through ChildLoadListener, which inserts them on the event
 * dispatch thread, sorts them unless the node is flagged SORTED, and then calls onLoadFinished.
 * Model changes take a lock on the root node object, and the loading set keeps one node from being
 * loaded twice at once. initialize must run after a factory that gives a loader for a null parent
 * has been added.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.gui.ItemListI;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.nodes.DefaultObjectComparator;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.type.Cast;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * @param <T> User object class/bean 
 */
public class DynamicTree<T> extends JTree implements ItemListI<T>{
	
	private static Logger log4j = Logger.getLogger(DynamicTree.class);
	/**
	 * Static, so a call to abort() stops expansion loading in every DynamicTree instance; no
	 * method here sets it back to false.
	 */
	private static boolean aborted = false;
	/**
	 * The callback set here runs on the event dispatch thread after each batch of children is
	 * inserted, and is passed the parent node; any exception it throws is discarded.
	 */
	public void setOnLoadFinished(Operation<DefaultMutableTreeNode> onLoadFinished) {
		this.onLoadFinished = onLoadFinished;
	}
	@SuppressWarnings("rawtypes")
	private static final Comparator DEFAULT_COMPARATOR = new DefaultObjectComparator(false);

	private static final long serialVersionUID = 7579491031777619860L;
	
	/**
	 * Holds parents whose load has started but whose children have not arrived yet, so repeated
	 * expansion events do not start a second load.
	 */
	private final Set<DefaultMutableTreeNode>								loading				= new HashSet<DefaultMutableTreeNode>(10);
	/**
	 * Insertion order matters: getNodeLoader returns the first non-null loader, so earlier
	 * factories win. Adding the same factory twice has no effect.
	 */
	private final Set<TreeNodeLoaderFactory<DefaultMutableTreeNode>>		factories			= new LinkedHashSet<TreeNodeLoaderFactory<DefaultMutableTreeNode>>(10);
	private final Class<T>													beanClass;
	private final TreeItemListAdapter<T>									list;
	private Comparator<T>													userObjectComparator;
	private Operation<DefaultMutableTreeNode> onLoadFinished; 
	/**
	 * The private RootNode's user object is the String "ROOT", not a Selectable, so
	 * addNodeChildren always sorts the top-level children.
	 */
	public DynamicTree(Class<T> beanClass) {
		this(new DefaultTreeModel(new RootNode()), beanClass);
	}
	
	public DynamicTree(DefaultTreeModel model, Class<T> beanClass) {
		super(model);
		this.beanClass = beanClass;
		this.list = new TreeItemListAdapter<T>(this, beanClass);
		// The expansionListener field is already assigned here, because field initializers run
		// before the rest of the constructor body.
		this.addTreeExpansionListener(expansionListener);
	}
	
	public static void abort(){
		aborted = true; 
	}
	
	@Override
	public void setModel(TreeModel model) {
		// getModel and all node mutations cast to DefaultTreeModel, so any other model type is
		// rejected up front.
		if (!(model instanceof DefaultTreeModel)) {
			throw new IllegalArgumentException("Model must be an instance of "+DefaultTreeModel.class.getName());
		}
		super.setModel(model);
	}
	
	@Override
	public DefaultTreeModel getModel() {
		return (DefaultTreeModel)super.getModel();
	}
	
	/**
	 * Adds initial node(s) to the tree model (must be called before tree can be used)
	 */
	public void initialize() {
		// Needs a model and a DefaultMutableTreeNode root. It only adds a placeholder under the
		// root, so the first expansion of the root triggers the real load. A second call sees the
		// children, logs a warning and returns.
		DefaultTreeModel model = getModel();
		if (model == null) {
			throw new IllegalStateException("No tree model set yet");
		}
		Object root = model.getRoot();
		if (!(root instanceof DefaultMutableTreeNode)) {
			throw new IllegalStateException("Root node must be an instanceof "+DefaultMutableTreeNode.class);
		}
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)root;
		if (rootNode.getChildCount() > 0) {
			Logger.getLogger(DynamicTree.class).warn("Tree seems to be initialized already (root node has children)");
			return;
		}
		// The loader is only checked for existence here; the real load happens later through the
		// expansion listener.
		TreeNodeLoader<?> factory = this.getNodeLoader(null);
		if (factory == null) {
			throw new IllegalStateException("No tree node loader for root node found");
		}
		this.addChildren(rootNode, new LoaderDummyNode());
	}
	
	public boolean isRootNode(TreeNode node) {
		return node.equals(getModel().getRoot());
	}
	
	/**
	 * False for the root, and for a childless node whose user object is a Dummy; every other node
	 * counts as normal.
	 */
	public boolean isNormalNode(TreeNode node) {
		if (this.isRootNode(node)) {
			return false;
		}
		if ((node.getChildCount() == 0) && (node instanceof DefaultMutableTreeNode)) {
			Object obj = ((DefaultMutableTreeNode)node).getUserObject();
			if (obj instanceof Dummy) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds factory to dynamically create TreeNodeLoaders for node children
	 * @param factory
	 */
	public void addNodeLoaderFactory(TreeNodeLoaderFactory<DefaultMutableTreeNode> factory) {
		if (factory != null) {
			this.factories.add(factory);
		}
	}
	
	public void removeNodeLoaderFactory(TreeNodeLoaderFactory<DefaultMutableTreeNode> factory) {
		if (factory != null) {
			this.factories.remove(factory);
		}
	}
	
	/**
	 * A null parent asks for the loader of the root level, as initialize does.
	 */
	protected TreeNodeLoader<DefaultMutableTreeNode> getNodeLoader(DefaultMutableTreeNode parent) {
		for (TreeNodeLoaderFactory<DefaultMutableTreeNode> f : factories) {
			TreeNodeLoader<DefaultMutableTreeNode> result = f.getLoader(parent);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	public Comparator<T> getUserObjectComparator() {
		return (userObjectComparator != null ? userObjectComparator : DEFAULT_COMPARATOR);
	}

	public void setUserObjectComparator(Comparator<T> comparator) {
		userObjectComparator = comparator;
	}
	
	/**
	 * Depth-first, pre-order search over nodes that are already loaded. A node matches when its
	 * user object is a BackupTreeNode whose getSelectable() equals item. item must be non-null,
	 * and every child must be a DefaultMutableTreeNode or the cast fails.
	 */
	public DefaultMutableTreeNode getNodeWithSelectable(DefaultMutableTreeNode currentNode,
			Selectable item) {
		Object userObject = currentNode.getUserObject();
		if (userObject != null &&
				(userObject instanceof BackupTreeNode)) {
				if (item.equals(
						((BackupTreeNode) userObject)
								.getSelectable())) {
					return currentNode;
				}
		}
		Enumeration<?> childrenEnum = currentNode.children();
		while (childrenEnum.hasMoreElements()) {
			DefaultMutableTreeNode node = getNodeWithSelectable(
					(DefaultMutableTreeNode) childrenEnum
							.nextElement(), item);
			if (node != null) {
				return node;
			}
		}
		return null;
	}
	
	public void selectNodeWithSelectable(final Selectable item){
		// Runs on a background thread because the target may still be loading. It searches up to
		// 50 times, 200 ms apart, so it waits about 10 seconds before logging a warning.
		Thread selectNodeThread = new Thread(new Runnable() {
			
				@Override
				public void run() {
			
					DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getModel().getRoot();

					DefaultMutableTreeNode sNode = null;

					// search the jtree for the node to select
					for (int i=0; i<50; i++){
						sNode = getNodeWithSelectable(rootNode, item);
						if (sNode != null) 
							break;

						System.err.println("waiting for tree load..");
						// An interrupt is ignored and the polling continues.
						try {Thread.sleep(200);} catch (InterruptedException e) {}
						
					} 
					final DefaultMutableTreeNode node = sNode;
					if (sNode != null) {
						// tree changes must run on the swing thread
						SwingUtilities
						.invokeLater(new Runnable() {

							@Override
							public void run() {
								TreePath treePath = new TreePath(node.getPath());
								// select the node if already expanded, otherwise expand it
								if(isExpanded(treePath)){
									setSelectionPath(treePath);
								}else{
									// The overridden expandPath also selects the path after
									// expanding it, so both branches end with the node selected.
									expandPath(treePath);

								}
							}
						});			
					} else {
						log4j.warn("Could not find node to be selected: " +  item);
					}

				}
	
		}, "DynamicTree");
			// This replaces the name "DynamicTree" given in the constructor.
			selectNodeThread
			.setName("Tree node selection");
			selectNodeThread.start();
	}

	
	/**
	 * Rebuilds item subtree. The children are replaced by a loader node,
	 * so a fresh subtree is built when it is expanded again.  
	 * @param path
	 * @param dropCache
	 */
	public void refresh(TreePath path, boolean dropCache) {
		if (path == null) {
			throw new IllegalArgumentException("Path argument is required");
		}
		Object tmp = path.getLastPathComponent();
		if (!(tmp instanceof DefaultMutableTreeNode)) {
			throw new IllegalArgumentException("Node is expected to be an instance of "+DefaultMutableTreeNode.class.getName());
		}
		// Looks up the loader for this node as a parent, so dropCache clears what that loader
		// holds for the node's children.
		TreeNodeLoader<DefaultMutableTreeNode> loader = this.getNodeLoader((DefaultMutableTreeNode)tmp);
		if (dropCache && (loader != null)) {
			loader.dropCache((DefaultMutableTreeNode)tmp);
		}
		// Remembers whether the node was open. Its children are then replaced by a placeholder,
		// and re-expanding it makes the listener see a single Dummy child and load again.
		boolean collapsed = this.isCollapsed(path);
		this.collapsePath(path);
		// Runs synchronously on the calling thread, unlike the public removeAllChildren.
		this.removeAllChildren(path, true);
		if (!collapsed) {
			this.expandPath(path);
		}
	}
	
	public void addChildren(DefaultMutableTreeNode parent, DefaultMutableTreeNode ... children) {
		// Builds the path from the model root, so parent must already be attached to this model.
		this.addChildren(new TreePath(getModel().getPathToRoot(parent)), parent, children);
	}
	
	private void removeAllChildren(TreePath path, boolean addLoaderNode) {
		if (path == null) {
			return;
		}
		Object obj = path.getLastPathComponent();
		if (!(obj instanceof DefaultMutableTreeNode)) {
			return;   
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;
		// Same lock as removeDummyNodes and addNodeChildren, so these three model edits never
		// interleave.
		synchronized (getModel().getRoot()) {
			int count = node.getChildCount(); 
			if (count > 0) {
				int[] ndxs = new int[count];
				Object[] nodes = new Object[count];
				for (int i=0;i<count;i++) {
					ndxs[i] = i;
					nodes[i] = node.getChildAt(i);
				}
				// Removing directly from the node bypasses model events; the nodeStructureChanged
				// call below informs the tree.
				node.removeAllChildren();
			}
			if (addLoaderNode) {
				// The path is collapsed before the placeholder is added, so the next expansion
				// fires the listener and reloads.
				this.collapsePath(path);
				node.add(new LoaderDummyNode());
				
			}
			getModel().nodeStructureChanged(node);
		}
	}
	
	/**
	 * No placeholder is added, so the node stays empty. The listener ignores it (zero children),
	 * and it will not reload until refresh is called.
	 */
	public void removeAllChildren(final TreePath path){
		SwingUtilities
		.invokeLater(new Runnable() {

			@Override
			public void run() {
				removeAllChildren(path, false);
			}
		});

	}
	public void addChildren(final TreePath path, final DefaultMutableTreeNode parent, final DefaultMutableTreeNode[] children) {
		try {
			// Children are added synchronously: directly on the event dispatch thread, otherwise
			// through invokeAndWait, which blocks the caller. An interruption restores the
			// interrupt flag, and a failure inside the task is only logged.
			if (SwingUtilities.isEventDispatchThread()) {
				addNodeChildren(path, parent, children);
			} else {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						addNodeChildren(path, parent, children);
					}
				});
			}
		} catch (InterruptedException e) {
			Logger.getLogger(DynamicTree.class).error("Adding child node interrupted.", e);
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			Logger.getLogger(DynamicTree.class).error("Failed to add child node.", e);
		}
	}
	
	/**
	 * Only parents with one to five children are scanned; larger child lists are left untouched.
	 * Walking backwards keeps the indices that have not been visited yet valid as nodes are
	 * removed.
	 */
	private void removeDummyNodes(DefaultMutableTreeNode parent) {
		synchronized (getModel().getRoot()) {
			int count = parent.getChildCount();
			if ((count <= 0) || (count > 5)) {
				return;
			}
			for (int i=count-1;i>=0;i--) {
				try {
					TreeNode child = parent.getChildAt(i);
					if (child instanceof Dummy) {
						getModel().removeNodeFromParent((MutableTreeNode)child);
					}
				}catch(IndexOutOfBoundsException e) {
					Logger.getLogger(DynamicTree.class).warn("IndexOutOfBoundsException while removing dummy child nodes");
				}
			}
		}
	}
	
	protected void addNodeChildren(TreePath path, DefaultMutableTreeNode parent, DefaultMutableTreeNode[] children) {
		// Placeholders go before the real children are inserted, so no Dummy is left beside loaded
		// nodes.
		removeDummyNodes(parent);
		synchronized (getModel().getRoot()) {
			try {
				for (DefaultMutableTreeNode child : children) {
					getModel().insertNodeInto(child, parent, parent.getChildCount());
					// Children that disallow children, or whose BackupTreeNode is flagged
					// NOT_EXPANDABLE or is not expandable, get no placeholder, so they can never
					// load children.
					if (!child.getAllowsChildren() ) continue;
					if( child.getUserObject() instanceof BackupTreeNode){
						BackupTreeNode chnode = (BackupTreeNode) child.getUserObject();

						if(chnode.getAttributes().contains(NodeFlag.NOT_EXPANDABLE) || !chnode.isExpandable())
							continue;
					}

					// The placeholder makes the child show an expand handle. Collapsing the
					// child's path means expanding it later fires the listener.
					getModel().insertNodeInto(new LoaderDummyNode(), child, 0);
					this.collapsePath(path.pathByAddingChild(child));
				}

				// keep the root node expanded
				if(parent.getParent() == null)
					this.expandPath(path);

				// sort the children according to comparator if they are not already sorted
				// get the object of the node on which the node children should be added to
				Object node = path != null ? path.getLastPathComponent() : null;
				Object uobj = node instanceof DefaultMutableTreeNode 
				? ((DefaultMutableTreeNode) node).getUserObject() : null; 
				// Sorts unless the path's last user object is a Selectable carrying SORTED. For
				// the root the user object is the String "ROOT", so the top level is always
				// sorted.
				if(!(uobj instanceof Selectable && ((Selectable) uobj).getAttributes().contains(NodeFlag.SORTED))){
					new TreeNodeSorter<T>(getModel(),parent,getUserObjectComparator()).unsafeProperSort();
				}

			} catch (Throwable e) {
				Logger.getLogger(DynamicTree.class).error("Failed to add node children.", e);
			}
		}
	}
	
	public DefaultMutableTreeNode getNode(TreePath path) {
		if (path == null) {
			return null;
		}
		Object result = path.getLastPathComponent();
		if (result == null) {
			return null;
		}
		if (result instanceof DefaultMutableTreeNode) {
			return (DefaultMutableTreeNode)result;
		}
		// Only a DefaultMutableTreeNode is accepted as a last component; any other non-null type
		// is an error.
		throw new IllegalArgumentException("Last component of path is expected to be an instance of "+DefaultMutableTreeNode.class.getName());
	}

	public T getUserObject(TreePath path) {
		DefaultMutableTreeNode node = this.getNode(path);
		if (node != null) {
			return Cast.cast(node.getUserObject(), beanClass);
		}
		return null;
	}
	
	@Override
	public T[] getSelectedItems() {
		return list.getSelectedItems();
	}

	@Override
	public Rectangle getSelectionBounds(Point selectionPoint) {
		return list.getSelectionBounds(selectionPoint);
	}

	@Override
	public void updateSelectedItems(Point selectionPoint) {
		list.updateSelectedItems(selectionPoint);
	}
	
	@Override
	public void expandPath(final TreePath path){
		Runnable task = new Runnable() {

			@Override
			public void run() {
				if(isExpanded(path)){
					expansionListener.treeExpanded(
							new TreeExpansionEvent(DynamicTree.this, path));
				}else{
					DynamicTree.super.expandPath(path);
					setSelectionPath(path);

				}
			}
		};
		if(SwingUtilities.isEventDispatchThread()){
			task.run();
		}else{
			SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * Rebuilds the tree by clearing the first child of the root and loading its children again.
	 */
	public void rebuild() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				DefaultMutableTreeNode r = (DefaultMutableTreeNode) getModel().getRoot();
				r = (DefaultMutableTreeNode) r.getFirstChild();
				// Clears the first child directly, notifies the model, and gives it a placeholder.
				// The expansion event is then fired by hand so the listener reloads it at once.
				r.removeAllChildren();
				TreePath p = new TreePath(r);
				getModel().nodeStructureChanged(r);
				addChildren(r, new DefaultMutableTreeNode[]{ new LoaderDummyNode()});
				
				expansionListener.treeExpanded(new TreeExpansionEvent(DynamicTree.this, p));
				
			}
		});
	}

	
	private TreeExpansionListener expansionListener = new TreeExpansionListener() {
			
			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
			
			@Override
			public void treeExpanded(final TreeExpansionEvent event) {
				// Once abort() has been called, expansions start no loads in any instance.
				if(aborted)
					return;

				Object node = event.getPath().getLastPathComponent();
				//prevent expanding children loader node
				if(node instanceof Dummy)
					return;

				//if expanding the root node, and the tree is not shown yet, then wait a bit before expanding
				if (node.equals(getModel().getRoot()) && !isShowing()) {
					try {
						Thread.sleep(100);
						SwingUtilities
						.invokeLater(new Runnable() {

							@Override
							public void run() {
								treeExpanded(event);
							}
						});
						return;
					} catch (InterruptedException e) {
						Logger
						.getLogger(DynamicTree.class)
						.error("Expanding tree interrupted.", e);
						return;
					} 
				}
				
				if (!(node instanceof DefaultMutableTreeNode)) {
					throw new IllegalStateException("Unexpected node type: "+node.getClass().getName());
				}
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node;
				if (loading.contains(parent)) {
					return;
				}

				int childCount = parent.getChildCount();
				// Only a node whose single child is a Dummy loads. A node with several children
				// (already loaded) or none (emptied or a leaf) is skipped, so expanding again does
				// not reload.
				if (childCount != 1) {
					return;
				}
				TreeNode onlyChild = parent.getChildAt(0);
				if (!(onlyChild instanceof Dummy)) {
					return;
				}
				// The mark is cleared only in ChildLoadListener.addChildren, or below when no
				// loader exists; until then further expansions of this node are ignored.
				loading.add(parent);
				DynamicTree.this.removeDummyNodes(parent);
				TreeNodeLoader<DefaultMutableTreeNode> loader = getNodeLoader(parent);
				if (loader == null) {
					// With no loader the node is finished with an empty child array, which still
					// runs the sort step and root expansion.
					DynamicTree.this.addNodeChildren(event.getPath(), parent, new DefaultMutableTreeNode[0]);
					loading.remove(parent);
					return;
				}
				// expand=true makes the first batch that has children expand this path.
				loader.startChildrenLoad(parent, new ChildLoadListener(event.getPath(), true));
			}
		};



	/**
	 * Receives results from a loader, possibly on another thread, and queues each batch on the
	 * event dispatch thread. A loader may call addChildren more than once; the sort argument is
	 * not used.
	 */
	private class ChildLoadListener implements TreeNodeLoadListener<DefaultMutableTreeNode> { 
		
		private final TreePath path;
		private boolean expand;
		
		public ChildLoadListener(TreePath path, boolean expand) {
			this.path = path;
			this.expand = expand;
		}

		@Override
		public void addChildren(boolean sort, final DefaultMutableTreeNode parent, final DefaultMutableTreeNode[] children) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Repaints the parent before its children are inserted.
					getModel().nodeChanged(parent);
					
					
					DynamicTree.this.addNodeChildren(path, parent, children);
					// expand only once, after the first load that returned children
					if (expand && (children != null) && (children.length > 0)) {
						DynamicTree.this.expandPath(path);
						// Clearing the flag stops later batches from expanding the path again.
						expand = false;
					}
					if(onLoadFinished != null ) {
						try {
							onLoadFinished.perform(parent);
						} catch (Exception e) {
							
						}
					}
					// Clears the loading mark after every batch, so the node can be loaded again
					// if it is reset to a single placeholder.
					loading.remove(parent);	
				}
			});
		}

		@Override
		public void nodeChanged(final DefaultMutableTreeNode node) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					getModel().nodeChanged(node);
				}
			});
		}
	}

	/**
	 * The default root: a Selectable that reports no flags and no selection, and ignores every
	 * setter.
	 */
	private static class RootNode extends DefaultMutableTreeNode implements Selectable{
		private static final long	serialVersionUID	= -6191575901633746695L;

		public RootNode() {
			super("ROOT");
		}

		@Override
		public Set<NodeFlag> getAttributes() {
			return EnumSet.noneOf(NodeFlag.class);
		}

		@Override
		public void addAttribute(NodeFlag flag) {
			
		}

		@Override
		public Selection getSelection() {
			return null;
		}

		@Override
		public void setSelectionFlagSet(SelectionFlagSet selection) {
			
		}

		@Override
		public void setSelection(Selection selection) {
			
		}

		@Override
		public SelectionFlagSet getSelectionFlagSets() {
			return null;
		}

		@Override
		public void setSelectionSet(Set<NodeFlag> flags) {
			
		}
		
	}

}
