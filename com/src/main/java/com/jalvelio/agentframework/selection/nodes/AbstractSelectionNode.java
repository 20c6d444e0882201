/*
 * Models one node of a backup selection tree. Each node holds a name, a node type, attribute
 * flags, lazily created lists of child nodes and selection rules, and a flag set that records
 * whether it is included or excluded. Reads and writes of selection state and rules first ask
 * getPeer, which returns the node itself unless it is virtual. All child and rule lists are
 * mutated under the shared Selection.LOCK monitor. Scan events become child nodes and are passed
 * to one registered listener, an inner adapter exposes the node to the GUI directory tree, and
 * cleanup prunes the subtree bottom-up.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.gui.FileCheckData;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoTreeNodeI;
import com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI;
import com.jalvelio.agentframework.plugin.todeprecate.AbstractPluginNode;
import com.jalvelio.agentframework.selection.AbstractSelectionRule;
import com.jalvelio.agentframework.selection.BackupSetI;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.ContextEvent;
import com.jalvelio.agentframework.selection.FileScanEvent;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.MetaDataType;
import com.jalvelio.agentframework.selection.NodeChildFilter;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.agentframework.selection.SelectionUtils;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.agentframework.selection.filters.FilterSetI;
import com.jalvelio.agentframework.selection.filters.NativeFilenameFilter;
import com.jalvelio.agentframework.selection.filters.Passages;
import com.jalvelio.agentframework.selection.filters.ProfilingFilterSet;
import com.jalvelio.util.Empty;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Predicate;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.os.OperatingSystem;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * Abstract base for selection nodes; clone first tries the shallow Object.clone and only falls
 * back to reflective construction when that refuses.
 */
public abstract class AbstractSelectionNode implements SelectionNode, FileScanListener, Cloneable {

	/**
	 * Initial capacity for the lazily created rules list; mergeRules uses the larger of this and
	 * the incoming rule count.
	 */
	private static final int		DEFAULT_RULES_LENGTH		= 4;

	/**
	 * Initial capacity for the children list; mergeChildren uses it in full, while addChildren
	 * uses half of it (10) as its minimum.
	 */
	private static final int		DEFAULT_CHILDREN_LENGTH		= 20;

	/**
	 * Used for comparisons when sorting selection nodes
	 */
	public static final Comparator<SelectionNode>	NAME_COMPARATOR	= OperatingSystem.isCaseSensitive() ? new CaseSensitiveNameComparator()
																										: new CaseInsensitiveNameComparator();

	/**
	 * Matches the case rule of NAME_COMPARATOR, so findChild looks names up with the same case
	 * sensitivity the platform's file names have.
	 */
	public static final boolean		ignoreCaseForCompare		= !OperatingSystem.isCaseSensitive();

	/**
	 * Null only for a root; getQualifiedName, getBackupSet, collectRules and equals all walk
	 * upward through this link.
	 */
	protected final SelectionNode				parent;

	protected final String						name;

	/**
	 * Computed once from the constructor flags by NodeFlag.getNodeTypeFlag; it selects the slot
	 * used in the selection flag set and drives equals, compareTo and toString.
	 */
	private final BackupTreeNodeType			type;

	/**
	 * Holds every flag given to the constructor plus later addAttribute and setVirtual changes;
	 * getAttributes hands out this same set, so edits made through it change the node.
	 */
	private final Set<NodeFlag>					attribs						= EnumSet.noneOf(NodeFlag.class);

	/**
	 * Plain {@link ArrayList} to minimize the memory footprint for selection nodes; access is guarded by {@link Selection#LOCK}.
	 */
	private ArrayList<SelectionNode>			children					= null;

	/**
	 * Using {@link ArrayList} to minimize memory footprint
	 */
	private ArrayList<SelectionRule>			rules						= null;

	/**
	 * This node's own flag set; null means no include or exclude was ever recorded. Accessors go
	 * through getPeer first, and cleanup is the one place that reads this field directly.
	 */
	private SelectionFlagSet						selection;
	
	/**
	 * Cached for performance
	 */
	private String								qualifiedName;

	/**
	 * At most one scan listener; addScanListener refuses a second, different one.
	 */
	private FileScanListener					listener;

	/**
	 * Built by the first getDirInfoAdapter call and reused afterwards.
	 */
	private DirInfoTreeNodeI					adapter;

	/**
	 * Kept in step with the VIRTUAL attribute by setVirtual.
	 */
	private boolean								virtual;

	/**
	 * A null nodeTypes array leaves the attribute set empty; every given flag, type flag or not,
	 * is copied into the attributes.
	 */
	protected AbstractSelectionNode(SelectionNode parent, String name, NodeFlag... nodeTypes) {
		super();
		this.parent = parent;
		this.name = name;
		this.type = NodeFlag.getNodeTypeFlag(nodeTypes);
		// The name must not be null because hashCode, equals, findChild and the qualified name all
		// dereference it.
		if (name == null)
			throw new IllegalArgumentException("Null not allowed as node name");

		if (nodeTypes != null)
			for (NodeFlag type : nodeTypes)
				attribs.add(type);
	}

	/**
	 * Resolved by asking the parent, so the answer comes from whichever ancestor overrides this
	 * method.
	 */
	@Override
	public BackupSetI getBackupSet() {
		return parent.getBackupSet();
	}

	/**
	 * Builds adapters recursively up the parent chain so each adapter's parent is the parent
	 * node's adapter. A parent that is not an AbstractSelectionNode, or no parent, gives an
	 * adapter with a null parent, which updateChildArray treats as the tree root.
	 */
	public DirInfoTreeNodeI getDirInfoAdapter() {
		if (adapter == null) {
			if (parent instanceof AbstractSelectionNode)
				adapter = new DirInfoTreeAdapter(((AbstractSelectionNode) parent).getDirInfoAdapter());
			else
				adapter = new DirInfoTreeAdapter(null);
		}
		return adapter;
	}

	@Override
	public BackupTreeNodeType getNodeType() {
		return type;
	}

	@Override
	public String getNodeMetaData(MetaDataType preferredType) {
		return null;
	}

	@Override
	public String getNodeData() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Set<NodeFlag> getAttributes() {
		return attribs;
	}

	@Override
	public Set<NodeFlag> getNodeTypeAttributes() {
		return NodeFlag.getNodeTypeFlags(attribs);
	}

	@Override
	public String getQualifiedName() {
		// Cached on the first call and never recomputed. For example, parent "/home" and name
		// "docs" give "/home/docs". On a volume-based platform a parent named "/" or "\" is left
		// out, so a child named "vol" gets just "vol" rather than "//vol".
		if (qualifiedName == null)
			if (parent != null) {
				String pqn = parent.getQualifiedName();
				if (OperatingSystem.isVolumeBased() && (pqn.equals("/") || pqn.equalsIgnoreCase("\\")))
					qualifiedName = getName();
				else
					qualifiedName = pqn + "/" + getName();
			} else
				qualifiedName = getName();

		return qualifiedName;
	}

	@Override
	public SelectionNode getParent() {
		return parent;
	}

	/**
	 * Keeps the boolean and the VIRTUAL attribute in agreement so both isVirtual and
	 * attribute-based checks see the same state.
	 */
	protected void setVirtual(boolean virtual) {
		this.virtual = virtual;
		if (virtual)
			attribs.add(NodeFlag.VIRTUAL);
		else
			attribs.remove(NodeFlag.VIRTUAL);
	}

	@Override
	public boolean isVirtual() {
		return virtual;
	}

	/**
	 * A non-virtual node is its own peer; a virtual node throws here unless a subclass overrides
	 * this, so every peer-delegating method below fails on such a node. The addToBackupSet
	 * argument plays no part in this base version.
	 */
	@Override
	public SelectionNode getPeer(boolean addToBackupSet) {
		if (!isVirtual())
			return this;
		throw new IllegalStateException(getClass().getName() + ".getPeer() should be implemented, since it contains virtual nodes");
	}

	/**
	 * Default lets every node be shown; the adapter's populateDetailTable consults it.
	 */
	@Override
	public boolean allowDisplay() {
		return true;
	}

	@Override
	public void addAttribute(NodeFlag flag) {
		attribs.add(flag);
	}

	/**
	 * Falls back to icon index 0 when there is no selection for this node type.
	 */
	@Override
	public int getConsoleFileIconIndex() {
		Selection sel = getSelection();
		return sel != null ? sel.getConsoleIconIndex() : 0;
	}

	/**
	 * Without a selection the flags are derived from the node type alone.
	 */
	@Override
	public String getConsoleNodeFlags() {
		Selection sel = getSelection();
		if (sel != null)
			return sel.getConsoleIconFlags();
		return Selection.calcConsoleNodeFlags(NodeFlag.getInstance(getNodeType()));
	}

	@Override
	public SelectionFlagSet getSelectionFlagSets() {
		// The peer != this test stops the delegation from recursing when getPeer returns the node
		// itself.
		SelectionNode peer = getPeer(false);
		if (peer != null && peer != this)
			return peer.getSelectionFlagSets();
		return selection;
	}

	@Override
	public final Selection getSelection() {
		// Picks the entry for this node's type out of the flag set, or null when there is none.
		SelectionFlagSet result = getSelectionFlagSets();
		return result != null ? result.getSelection(getNodeType()) : null;
	}

	@Override
	public final void setSelection(Selection selection) {
		// A null selection is treated as USER plus PERSISTENT. After filtering, setSelectionSet
		// only creates a flag set when INCLUDED or EXCLUDED survives, so on a node without one
		// this may store nothing.
		Set<NodeFlag> flags = selection != null ? selection.getFlags() : EnumSet.of(NodeFlag.USER, NodeFlag.PERSISTENT);
		flags = NodeFlag.getSelectionFlags(flags);
		setSelectionSet(flags);
	}

	@Override
	public void setSelectionFlagSet(SelectionFlagSet selection) {
		// Writes ask for the peer with true, reads elsewhere with false.
		SelectionNode peer = getPeer(true);
		if (peer != null && peer != this)
			peer.setSelectionFlagSet(selection);
		else {
			// Tags the incoming set with this node's type before wrapping it in a new
			// SelectionFlagSet; a null argument still produces a new, empty set.
			if (selection != null)
				selection.setNodeType(getNodeType());
			this.selection = new SelectionFlagSet(selection);
		}
	}

	@Override
	public void setSelectionSet(Set<NodeFlag> flags) {
		SelectionNode peer = getPeer(true);
		if (peer != null && peer != this)
			peer.setSelectionSet(flags);
		else {
			// The set is only created when the flags carry INCLUDED or EXCLUDED. Other flags on a
			// node without a set are dropped, which keeps plain nodes at null and therefore
			// removable by cleanup.
			if (selection == null) {
				if (flags == null || !flags.contains(NodeFlag.INCLUDED) && !flags.contains(NodeFlag.EXCLUDED))
					return; // no selection
				selection = new SelectionFlagSet();
			}

			selection.set(getNodeType(), flags);
		}
	}

	/**
	 * Flags a parent passes down to its children; mergeChildren uses them to seed scanned nodes.
	 */
	protected Set<NodeFlag>[] getDownstreamFlags() {
		return SelectionUtils.getDownstreamFlags(this);
	}

	@Override
	public boolean isExcluded() {
		// check cached value
		SelectionFlagSet sel = getSelectionFlagSets();
		// A node with no flag set counts as not excluded; the three checks below default to false
		// the same way.
		return sel != null ? sel.isExcluded() : false;
	}

	@Override
	public boolean isIncluded() {
		// check cached value
		SelectionFlagSet sel = getSelectionFlagSets();
		return sel != null ? sel.isIncluded() : false;
	}

	@Override
	public boolean hasSomeIncluded() {
		// check cached value
		SelectionFlagSet sel = getSelectionFlagSets();
		return sel != null ? sel.hasSomeIncluded() : false;
	}

	@Override
	public boolean hasSomeUserSelection() {
		// check cached value
		SelectionFlagSet sel = getSelectionFlagSets();
		return sel != null ? sel.hasSomeUserSelection() : false;
	}

	@Override
	public SelectionNode[] getChildren() {
		// Returns a snapshot array taken under the lock. With no children it returns an empty
		// array, never null.
		synchronized (Selection.LOCK) {
			List<SelectionNode> children = getChildrenList();
			if (children == null)
				children = new ArrayList<SelectionNode>(DEFAULT_CHILDREN_LENGTH);
			return children.toArray(new SelectionNode[children.size()]);
		}
	}

	@Override
	public List<SelectionNode> getChildrenList() {
		return children;
	}

	protected final void clearChildren() {
		synchronized (Selection.LOCK) {
			children = null;
		}
	}

	@Override
	public SelectionNode findChild(String name) {
		synchronized (Selection.LOCK) {
			// Linear scan that returns the first name match, comparing with or without case as
			// ignoreCaseForCompare says. A null name throws inside the try, which logs a warning
			// and returns null.
			if (children == null)
				return null;
			try {
				int len = children.size();
				for (int i = 0; i < len; i++) {
					SelectionNode child = children.get(i);
					if (ignoreCaseForCompare) {
						if (name.equalsIgnoreCase(child.getName()))
							return child;
					} else if (name.equals(child.getName()))
						return child;
				}
				return null;
			} catch (Exception e) {
				Logger.getLogger(getClass()).warn("Could not create child \"" + name + "\" in \"" + getQualifiedName() + "\"", e);
			}
			return null;
		}
	}

	/**
	 * Adds scanned nodes that are not already children by equals. When this node passes flags
	 * downstream, each new node's set is merged with them under PLUGIN_ITEM, or a new set is built
	 * from them. addChildren then drops any whose name is already taken; existing is read once,
	 * but that name check catches duplicates added within this loop.
	 */
	protected void mergeChildren(List<SelectionNode> scanned) {
		if (scanned == null || scanned.size() == 0)
			return;
		List<SelectionNode> existing = getChildrenList();
		Set<NodeFlag>[] inherited = getDownstreamFlags();
		for (SelectionNode node : scanned) {
			if (existing != null && existing.contains(node))
				continue;

			SelectionFlagSet sel = node.getSelectionFlagSets();
			if (inherited != null) {
				if (sel != null)
					sel.merge(NodeFlag.PLUGIN_ITEM, inherited);
				else
					sel = new SelectionFlagSet(inherited);
				node.setSelectionFlagSet(sel);
			}
			addChildren(node);
		}
	}

	@Override
	public List<SelectionRule> getNodeRules() {
		synchronized (Selection.LOCK) {
			// An empty rule list is reported as null, unlike getRulesList, which returns it as is.
			if (rules == null || rules.size() == 0)
				return null;
			return rules;
		}
	}

	/**
	 * Collects this node's rules first, then its ancestors', nearest first. For example, a node
	 * with [r1], parent [r2] and grandparent [r3] gives [r1, r2, r3]. A parent of another
	 * SelectionNode type ends the recursion by supplying its own getAllRules.
	 */
	private static void collectRules(AbstractSelectionNode node, List<SelectionRule> result) {
		if (node.rules != null && node.rules.size() > 0)
			result.addAll(node.rules);

		if (node.parent instanceof AbstractSelectionNode)
			collectRules((AbstractSelectionNode) node.parent, result);
		else if (node.parent != null)
			result.addAll(node.parent.getAllRules());
	}

	@Override
	public List<SelectionRule> getAllRules() {
		SelectionNode peer = getPeer(false);
		if (peer != null && peer != this)
			return peer.getAllRules();

		ArrayList<SelectionRule> result = new ArrayList<SelectionRule>(10);
		// The whole upward walk runs under one lock hold so no rule list changes midway.
		synchronized (Selection.LOCK) {
			collectRules(this, result);
		}
		return result;
	}

	@Override
	public List<SelectionRule> getRulesList() {
		SelectionNode peer = getPeer(false);
		if (peer != null && peer != this)
			return peer.getRulesList();
		return rules;
	}

	@Override
	public void addRule(SelectionRule rule) {
		// Delegation happens before the null check, so a virtual node passes a null rule straight
		// to its peer.
		SelectionNode peer = getPeer(true);
		if (peer != null && peer != this) {
			peer.addRule(rule);
			return;
		}
		synchronized (Selection.LOCK) {
			if (rule == null)
				throw new IllegalArgumentException("null selection rule not allowed");

			if (rules == null)
				rules = new ArrayList<SelectionRule>(DEFAULT_RULES_LENGTH);

			/*
			 * an equal rule is replaced and moved to the end
			 */
			int ndx = rules.indexOf(rule);
			// An equal rule already present is removed so the new one ends up last and appears
			// only once.
			if (ndx >= 0) {
				rules.remove(ndx);
			}
			rules.add(rule);

			/*
			 * we now need to recalc all combined flags
			 */
			Set<NodeFlag> flags = EnumSet.noneOf(NodeFlag.class);
			// Combined flags are the union of all visible rules' flags. For example, rules giving
			// {USER, INCLUDED} and {EXCLUDED, PERSISTENT} yield {USER, INCLUDED, EXCLUDED}, then
			// FILTERED and the type attributes are added.
			for (SelectionRule r : rules) {
				if (r.isHidden())
					continue;
				Set<NodeFlag> tmp = r.getSelectionFlags();
				if (tmp != null)
					flags.addAll(tmp);
			}
			// Persistence and the calculated up- and downstream flags are not taken from rules;
			// only the explicit selection flags go into the node's set.
			flags.remove(NodeFlag.PERSISTENT);
			flags.remove(NodeFlag.CALC_DOWNSTREAM);
			flags.remove(NodeFlag.CALC_UPSTREAM);
			// Marks the node's selection as coming from rules.
			flags.add(NodeFlag.FILTERED);

			flags.addAll(getNodeTypeAttributes());
			// The monitor is re-entrant, so this call runs under the same lock; since peer is this
			// node here, it writes this node's own set.
			setSelectionSet(flags);
		}
	}

	@Override
	public void removeRule(SelectionRule rule) {
		// Asks for the peer with false, unlike addRule, which uses true.
		SelectionNode peer = getPeer(false);
		if (peer != null && peer != this) {
			peer.removeRule(rule);
			return;
		}
		synchronized (Selection.LOCK) {

			if (rule == null)
				throw new IllegalArgumentException("null selection rule not allowed");

			if (rules == null)
				return;

			// Removal goes by equals, so an equal rule object removes the stored one.
			rules.remove(rule);

			/*
			 * we now need to recalc all combined flags
			 */
			Set<NodeFlag> flags = EnumSet.noneOf(NodeFlag.class);
			for (SelectionRule r : rules) {
				if (r.isHidden())
					continue;
				Set<NodeFlag> tmp = r.getSelectionFlags();
				if (tmp != null)
					flags.addAll(tmp);
			}
			flags.remove(NodeFlag.PERSISTENT);
			flags.remove(NodeFlag.CALC_DOWNSTREAM);
			flags.remove(NodeFlag.CALC_UPSTREAM);
			flags.add(NodeFlag.FILTERED);

			flags.addAll(getNodeTypeAttributes());
			setSelectionSet(flags);

			// An empty list is dropped so rules returns to null, as before the first addRule.
			if (rules.size() == 0)
				rules = null;
		}
	}

	@Override
	public void removeUserRules() {
		SelectionNode peer = getPeer(false);
		if (peer != null && peer != this) {
			peer.removeUserRules();
			return;
		}
		synchronized (Selection.LOCK) {
			if (rules == null)
				return;

			// Walks backwards so each removal does not shift the indices still to be visited.
			for (int i = rules.size() - 1; i >= 0; i--) {
				SelectionRule rule = rules.get(i);
				Set<NodeFlag> sel = rule.getSelectionFlags();
				if (sel != null && sel.contains(NodeFlag.USER))
					rules.remove(i);
			}
		}
	}

	/**
	 * Reference rules are inserted at the front in their original order, ahead of this node's own
	 * rules.
	 */
	private final void mergeRules(List<SelectionRule> refRules, int priority) {
		synchronized (Selection.LOCK) {
			if (rules == null)
				rules = new ArrayList<SelectionRule>(Math.max(refRules.size(), DEFAULT_RULES_LENGTH));

			rules.addAll(0, refRules);
		}
	}

	private final void mergeChildren(Collection<SelectionNode> refChildren, int priority) {
		synchronized (Selection.LOCK) {
			if (children == null)
				children = new ArrayList<SelectionNode>(Math.max(refChildren.size(), DEFAULT_CHILDREN_LENGTH));

			// binarySearch needs the list sorted by the same comparator, so the children are
			// sorted first. For [a, c] and a reference b, the search returns -2 and b goes in at
			// index 1, giving [a, b, c]. A child of the same type and name is replaced only when
			// priority is above zero; otherwise the existing one stays.
			Collections.sort(children, NAME_COMPARATOR);
			for (SelectionNode ref : refChildren) {
				int ndx = Collections.binarySearch(children, ref, NAME_COMPARATOR);
				if (ndx < 0)
					children.add(-ndx - 1, ref);
				else if (priority > 0)
					children.set(ndx, ref);
			}
		}
	}

	@Override
	public void merge(SelectionNode reference, int priority) {
		// merge rules
		List<SelectionRule> refRules = reference.getRulesList();
		if (refRules != null && refRules.size() > 0)
			mergeRules(refRules, priority);

		// merge children
		Collection<SelectionNode> refChildren = reference.getChildrenList();

		if (refChildren != null && refChildren.size() > 0)
			mergeChildren(refChildren, priority);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase().hashCode();
	}

	@Override
	public boolean equals(Object ref) {
		if (ref == null)
			return false;

		if (!(ref instanceof SelectionNode))
			return false;

		SelectionNode r = (SelectionNode) ref;
		if (r.getNodeType() != getNodeType()) {
			switch (r.getNodeType()) {
				case PLUGIN_NODE:
				case PLUGIN_ITEM:
					switch (getNodeType()) {
						case PLUGIN_NODE:
						case PLUGIN_ITEM:
							break;
						default:
							return false;
					}
					break;
				default:
					return false;
			}
		}

		if (OperatingSystem.isCaseSensitive()) {
			if (!getName().equals(r.getName()))
				return false;
		} else {
			if (!getName().equalsIgnoreCase(r.getName()))
				return false;
		}

		SelectionNode p1 = getParent();
		SelectionNode p2 = r.getParent();

		if (p1 == null || p2 == null)
			return p1 == p2;
		return p1.equals(p2);
	}

	@Override
	public String toString() {
		// For file-system types one trailing "/" is stripped unless the whole name is "/"; for
		// example "docs/" prints as "docs".
		String result = getName();
		switch (type) {
			case PLUGIN_NODE:
			case PLUGIN_ITEM:
			case PLUGIN:
				return result;
			case FILE:
			case FOLDER:
			case VOLUME:
				if (result.length() > 1 && result.endsWith("/"))
					result = result.substring(0, result.length() - 1);
				return result;
			default:
				return result;
		}
	}

	/**
	 * indexOf uses equals, so an equal node finds the index even if it is a different instance.
	 */
	protected int getChildIndex(SelectionNode child) {
		synchronized (Selection.LOCK) {
			if (children == null || child == null)
				return -1;
			return children.indexOf(child);
		}
	}

	/**
	 * An index out of range, including -1 from getChildIndex, is ignored, so removing an absent
	 * child does nothing.
	 */
	protected void removeChild(int index) {
		synchronized (Selection.LOCK) {
			if (children == null || index < 0 || index >= children.size())
				return;
			children.remove(index);
		}
	}

	@Override
	public void removeChild(SelectionNode child) {
		synchronized (Selection.LOCK) {
			removeChild(getChildIndex(child));
		}
	}

	/**
	 * An empty list goes through addChildren, which checks for duplicates; otherwise the child is
	 * inserted without that check, and an out-of-range index appends.
	 */
	protected void addChildAt(int index, SelectionNode child) {
		synchronized (Selection.LOCK) {
			if (children == null || children.size() == 0) {
				addChildren(child);
				return;
			}
			if (index >= 0 && index <= children.size())
				children.add(index, child);
			else
				children.add(child);
		}
	}

	/**
	 * The list is created even when called with nothing, so after any call getChildrenList is
	 * non-null. Each child is skipped when an equal node or one with the same name is present;
	 * findChild re-enters the lock it already holds.
	 */
	@Override
	public void addChildren(SelectionNode... children) {
		synchronized (Selection.LOCK) {
			if (this.children == null)
				this.children = new ArrayList<SelectionNode>(Math.max(children != null ? children.length : 0, DEFAULT_CHILDREN_LENGTH / 2));
			if (children == null || children.length == 0)
				return;
			for (SelectionNode ch : children)
				if (ch != null && !this.children.contains(ch) && findChild(ch.getName()) == null)
					this.children.add(ch);
		}
	}

	/**
	 * Same rules as the array form, with the minimum capacity of 10 since the count is not known
	 * in advance.
	 */
	@Override
	public void addChildren(Iterable<SelectionNode> children) {
		synchronized (Selection.LOCK) {
			if (this.children == null)
				this.children = new ArrayList<SelectionNode>(DEFAULT_CHILDREN_LENGTH / 2);
			if (children == null)
				return;

			for (SelectionNode ch : children)
				if (ch != null && !this.children.contains(ch) && findChild(ch.getName()) == null)
					this.children.add(ch);
		}
	}

	@Override
	public void sort(Comparator<SelectionNode> comparator) {
		// A null comparator falls back to NAME_COMPARATOR, which orders by type and then by name.
		if (children == null)
			return;
		if (comparator == null)
			comparator = NAME_COMPARATOR;
		synchronized (Selection.LOCK) {
			Collections.sort(children, comparator);
		}
	}

	/**
	 * True passes every file; false drops directories.
	 */
	protected Predicate<File> getFolderFilter(final boolean includeFolders) {
		return new Predicate<File>() {
			@Override
			public Boolean transform(File f) {
				return includeFolders || !f.isDirectory();
			}
		};
	}

	/**
	 * One factory instance serves every file the transform converts. Files that are Selectable
	 * carry their selection over into the new node.
	 */
	public Transform<File, SelectionNode> getSelectionNodeTransform() {

		return new Transform<File, SelectionNode>() {
			private final NodeFactory factory = NodeFactory.getInstance();

			@Override
			public SelectionNode transform(File f) {
				SelectionNode node = factory.createFileSystemNode(AbstractSelectionNode.this, f);
				if (f instanceof Selectable)
					node.setSelection(((Selectable) f).getSelection());
				return node;
			}
		};

	}

	@Override
	public void filesScanned(FileScanEvent event) throws Exception {
		// With the folder filter set to true every scanned file becomes a child node, folders
		// included.
		IterableI<SelectionNode> children = Itq.from(event.getFiles())
				.where(getFolderFilter(true))
				.select(getSelectionNodeTransform());
		addChildren(children);
		// The listener is called after the children are added, so it sees them in place.
		synchronized (Selection.LOCK) {
			if (listener != null)
				listener.filesScanned(event);
		}
	}

	protected FileScanListener getFileScanListener() {
		return listener;
	}

	/**
	 * A null listener is ignored; registering the same or an equal listener again is allowed, and
	 * a different one throws.
	 */
	@Override
	public void addScanListener(FileScanListener listener) {
		if (listener == null)
			return;
		synchronized (Selection.LOCK) {
			if (this.listener != null && this.listener != listener && !this.listener.equals(listener)) {
				throw new IllegalStateException("A listener is already defined for this node");
			}
			this.listener = listener;
		}
	}

	/**
	 * Clears the listener only when it is the one registered or equal to it.
	 */
	@Override
	public void removeScanListener(FileScanListener listener) {
		if (listener == null)
			return;
		synchronized (Selection.LOCK) {
			if (this.listener != null && (this.listener == listener || this.listener.equals(listener)))
				this.listener = null;
		}
	}

	/**
	 * Keeps a node when any rule's result contains INCLUDED, stopping at the first such rule; null
	 * nodes are dropped. With no rules or no nodes the input list itself is returned, not a copy.
	 */
	protected List<SelectionNode> apply(List<SelectionRule> rules, List<SelectionNode> nodes) {
		if (rules == null || rules.size() == 0)
			return nodes;
		if (nodes == null || nodes.size() == 0)
			return nodes;

		List<SelectionNode> result = new ArrayList<SelectionNode>(nodes.size());

		for (SelectionNode node : nodes) {
			if (node == null)
				continue;
			for (SelectionRule rule : rules) {
				Set<NodeFlag> selected = rule.apply(node);
				if (selected != null && selected.contains(NodeFlag.INCLUDED)) {
					result.add(node);
					break;
				}
			}
		}
		return result;

	}

	@Override
	public boolean cleanup() {
		/*
		 * if this node has any children, we should not remove it
		 */
		SelectionNode[] children;
		boolean hasRules;
		synchronized (Selection.LOCK) {

			// Children are copied to a snapshot under the lock, and the recursion walks the copy.
			children = this.children != null ? this.children.toArray(new SelectionNode[this.children.size()]) : null;
			List<SelectionRule> rules = getRulesList();
			hasRules = rules != null && rules.size() > 0;
		}

		if (children != null && children.length > 0) {
			// Walks from the end so removing a higher index does not move the lower ones still to
			// be checked.
			for (int i = children.length - 1; i >= 0; i--)
				if (children[i].cleanup())
					synchronized (Selection.LOCK) {
						if (this.children != null && this.children.size() >= i)
							this.children.remove(i);
					}
			// Any child that stayed keeps this node as well.
			synchronized (Selection.LOCK) {
				if (this.children != null && this.children.size() > 0)
					return false;
			}
		}
		synchronized (Selection.LOCK) {
			/*
			 * if this node has rules, we should not remove it
			 */
			if (hasRules)
				return false;
		}

		/*
		 * non-removable nodes
		 */
		if (getAttributes().contains(NodeFlag.VOLUME))
			return false;
		if (getAttributes().contains(NodeFlag.NO_CLEAN))
			return false;

		/*
		 * Can only remove parent plugin nodes if the parent was not created as a part of a plugin 
		 */
		if (getAttributes().contains(NodeFlag.PLUGIN)) {
			// A plugin node whose parent is not itself a plugin node is kept; under a plugin
			// parent, or with no parent, it can go.
			if (parent != null && !parent.getAttributes().contains(NodeFlag.PLUGIN))
				return false;

		}

		SelectionFlagSet sel = selection; // own selection only, not the peer's
		// No flag set of its own means nothing needs keeping.
		if (sel == null)
			return true;

		Set<NodeFlag> flags = sel.getPersistentFlags();
		if (flags == null)
			return true;

		return !flags.contains(NodeFlag.PERSISTENT); /* don't remove nodes with persistent selection */
	}

	@Override
	public void scanChildren(NodeChildFilter filter, Operation<SelectionNode> operation) {
		scanAllChildren(operation);
	}

	@Override
	public AbstractSelectionNode clone() {
		try {
			return (AbstractSelectionNode) super.clone();
		} catch (CloneNotSupportedException e) {
			try {
				return getClass().getConstructor(SelectionNode.class, String.class).newInstance(parent, name);
			} catch (IllegalArgumentException ie) {
				throw new IllegalStateException("Could not clone node of type " + getClass().getName(), e);
			} catch (SecurityException ie) {
				throw new IllegalStateException("Could not clone node of type " + getClass().getName(), e);
			} catch (InstantiationException ie) {
				throw new IllegalStateException("Could not clone node of type " + getClass().getName(), e);
			} catch (IllegalAccessException ie) {
				throw new IllegalStateException("Could not clone node of type " + getClass().getName(), e);
			} catch (InvocationTargetException ie) {
				throw new IllegalStateException("Could not clone node of type " + getClass().getName(), e);
			} catch (NoSuchMethodException ie) {
				throw new IllegalStateException("Could not clone node of type " + getClass().getName(), e);
			}
		}
	}

	@Override
	public int compareTo(SelectionNode ref) {
		if (ref == null)
			return 1;
		int result = getNodeType().ordinal() - ref.getNodeType().ordinal();
		if (result != 0)
			return result;
		return getName().compareTo(ref.getName());
	}

	/**
	 * Orders by type ordinal only; a null node or type gets 99, after every type with a smaller
	 * ordinal.
	 */
	public static abstract class SelectionNodeComparator implements Comparator<SelectionNode> {

		private int getTypePriority(SelectionNode node) {
			if (node == null)
				return 99;
			BackupTreeNodeType type = node.getNodeType();
			return type != null ? type.ordinal() : 99;
		}

		@Override
		public int compare(SelectionNode n1, SelectionNode n2) {
			return getTypePriority(n1) - getTypePriority(n2);
		}
	}

	private static class CaseSensitiveNameComparator extends SelectionNodeComparator {

		/**
		 * Names break ties between nodes of the same type, with case significant.
		 */
		@Override
		public int compare(SelectionNode n1, SelectionNode n2) {
			int result = super.compare(n1, n2);
			if (result != 0)
				return result;
			return n1.getName().compareTo(n2.getName());
		}
	}

	private static class CaseInsensitiveNameComparator extends SelectionNodeComparator {

		/**
		 * Names break ties ignoring case, so "A" and "a" compare as equal.
		 */
		@Override
		public int compare(SelectionNode n1, SelectionNode n2) {
			int result = super.compare(n1, n2);
			if (result != 0)
				return result;
			return n1.getName().compareToIgnoreCase(n2.getName());
		}
	}

	/**
	 * Used for integrating with the gui tree 
	 */
	private class DirInfoTreeAdapter implements DirInfoTreeNodeI {
		/**
		 * Adapter of the parent node, or null at the root.
		 */
		private final DirInfoTreeNodeI	parent;

		private DirInfoTreeAdapter(DirInfoTreeNodeI parent) {
			super();
			this.parent = parent;
		}

		@Override
		public DirInfoTreeNodeI getParent() {
			return parent;
		}

		/**
		 * Returns the owning node's parent, not an adapter.
		 */
		@Override
		public SelectionNode getParentSelectionNode() {
			return AbstractSelectionNode.this.getParent();
		}

		@Override
		public DirInfoTreeNodeI getPeer() {
			// TODO : Implement if required
			return this;
		}

		@Override
		public DirInfoI getParentNode() {
			return null;
		}

		@Override
		public DirInfoTreeNodeI newNode(String dirAbsoluteMouldedPath) {
			if (dirAbsoluteMouldedPath == null)
				throw new IllegalArgumentException("dirAbsoluteMouldedPath is required");

			int posA = dirAbsoluteMouldedPath.lastIndexOf('/');
			int posB = dirAbsoluteMouldedPath.lastIndexOf('\\');
			int pos = Math.max(posA, posB);

			String name = pos >= 0 ? dirAbsoluteMouldedPath.substring(pos + 1) : dirAbsoluteMouldedPath;

			try {
				SelectionNode result = createChild(name);
				if (result instanceof AbstractSelectionNode) {
					return ((AbstractSelectionNode) result).getDirInfoAdapter();
				}
				throw new IllegalStateException("Creating child node did not result in an instance of " + AbstractSelectionNode.class.getName());
			} catch (Exception e) {
				throw new IllegalStateException("Creating child node failed", e);
			}
		}

		@Override
		public List<String> populateDetailTable(TableSorterI tm, boolean freshNotCached) {
			if (tm != null)
				tm.clear();

			List<SelectionNode> children = getChildrenList();
			if (children == null || children.size() == 0)
				return Empty.getList();

			List<String> result = new ArrayList<String>(children.size());
			if (tm != null)
				tm.initData(children.size());
			for (SelectionNode child : children) {
				if (!allowDisplay())
					continue;
				switch (child.getNodeType()) {
					case FILE:
						if (tm != null) {
							tm.addRow(new FileCheckData(new File(child.getQualifiedName())));
						} else
							result.add(FileUtils.getMouldedPath(child.getQualifiedName()));
						break;
					case FOLDER:
					case VOLUME:
						if (child.isVirtual())
							break;
						result.add(FileUtils.getMouldedPath(child.getQualifiedName()));
						break;
				}
			}
			return result;
		}

		@Override
		public void updateChildArray(List<String> newlist) {

			updateVector(newlist);
			if (parent == null) {
				RunContextI context = Manager.getInstance().getContext();
				BackupSetI backupSet;
				try {
					backupSet = Manager.getInstance().getBackupSetManager().getActiveBackupSet();
				} catch (Exception e) {
					Logger.getLogger(AbstractPluginNode.class).error("Could not get active backup set:" + e.getMessage(), e);
					backupSet = null;
				}
				context.fireContextEvent(new ContextEvent(this, 0, backupSet, AbstractSelectionNode.this));
			}
		}

		@Override
		public void updateVector(List<String> newvect) {
			/*
			 * rescans all children; the listener ignores the scan events
			 */
			scanAllChildren(new FileScanListener() {
				@Override
				public void filesScanned(FileScanEvent event) throws Exception {
				}
			}, true);
		}

		@Override
		public void addChild(DirInfoTreeNodeI dinf) {
			try {
				addChildren(createChild(dinf.getName()));
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(e, e);
			}
		}

		@Override
		public void addExcluded(String fileName) {
			SelectionNode child = findChild(fileName);
			if (child == null)
				try {
					child = createChild(fileName);
					addChildren(child);
				} catch (Exception e) {
					Logger.getLogger(getClass()).error(e, e);
					return;
				}
			Set<NodeFlag> flags = EnumSet.of(NodeFlag.USER, NodeFlag.PERSISTENT, NodeFlag.EXCLUDED);
			flags.addAll(getAttributes());
			child.setSelectionSet(flags);
		}

		@Override
		public void addExcluded(String fileName, boolean override) {
			if (!override) {
				Selection selection = getSelection();
				if (selection == null || !selection.persistent())
					addExcluded(fileName);
			} else
				addExcluded(fileName);
		}

		@Override
		public void addFilter(FilterI filter) {

			addRule(new AbstractSelectionRule() {

				@Override
				public Set<NodeFlag> apply(SelectionNode node) {
					if (!filter.allowsThrough(node.getQualifiedName())) {
						return null;
					}
					return getSelectionFlags();
				}

				@Override
				public String getCustomRule() {
					return filter.getDefinition();
				}

				@Override
				public String getDefinition() {
					return filter.getDefinition();
				}

				@Override
				public String getName() {
					return filter.getName();
				}

				@Override
				public int getPriority() {
					return 0;
				}

				@Override
				public boolean isHidden() {
					return false;
				}

				@Override
				public Set<NodeFlag> getSelectionFlags() {
					return EnumSet.of(NodeFlag.USER, NodeFlag.FILTERED, NodeFlag.INCLUDED);
				}
			});
		}

		@Override
		public void addProfilingFilter(FilterI filter) {
			addRule(new AbstractSelectionRule() {

				@Override
				public Set<NodeFlag> apply(SelectionNode node) {
					if (!filter.allowsThrough(node.getQualifiedName())) {
						return null;
					}
					return getSelectionFlags();
				}

				@Override
				public String getDefinition() {
					return filter.getDefinition();
				}

				@Override
				public String getCustomRule() {
					return filter.getDefinition();
				}

				@Override
				public String getName() {
					return filter.getName();
				}

				@Override
				public int getPriority() {
					return 0;
				}

				@Override
				public boolean isHidden() {
					return false;
				}

				@Override
				public Set<NodeFlag> getSelectionFlags() {
					return EnumSet.of(NodeFlag.PROFILED, NodeFlag.FILTERED, NodeFlag.INCLUDED);
				}
			});
		}

		@Override
		public void addSelection(String fileName) {
			SelectionNode child = findChild(fileName);
			if (child == null)
				try {
					child = createChild(fileName);
					addChildren(child);
				} catch (Exception e) {
					Logger.getLogger(getClass()).error(e, e);
					return;
				}

			Set<NodeFlag> flags = EnumSet.of(NodeFlag.USER, NodeFlag.PERSISTENT, NodeFlag.INCLUDED);
			flags.addAll(getAttributes());
			child.setSelectionSet(flags);
		}

		@Override
		public void addSelection(String fileName, boolean override) {
			if (!override) {
				Selection selection = getSelection();
				if (selection == null || !selection.persistent())
					addSelection(fileName);
			} else
				addSelection(fileName);
		}

		@Override
		public TableSorterI updateFileTable(TableSorterI tm, boolean freshNotCached) {
			return null;
		}

		@Override
		public void setChecked(boolean val) {
		}

		@Override
		public void setExcluded(boolean val) {
		}

		@Override
		public void setSelectionState() {
		}

		@Override
		public void setUNCDrive(boolean val) {
		}

		@Override
		public void setVirtual(boolean val) {
		}

		@Override
		public void setPeer(DirInfoTreeNodeI peerNode) {
		}

		@Override
		public void setScanning(boolean isScanning) {
		}

		@Override
		public boolean hasFilter() {
			return false;
		}

		@Override
		public FilterSetI getFilters() {
			return null;
		}

		@Override
		public void removeFilter(FilterI filter) {
		}

		@Override
		public void clearSelection() {
			List<SelectionNode> children = getChildrenList();
			if (children == null || children.size() == 0)
				return;
			Set<NodeFlag> unselect = EnumSet.of(NodeFlag.USER);
			for (SelectionNode child : children) {
				if (child instanceof AbstractSelectionNode)
					child.setSelectionSet(unselect);
			}
		}

		@Override
		public int compareTo(Object ref) {
			String thisPath = FileUtils.getMouldedPath(getQualifiedName());
			String refPath;
			if (ref instanceof DirInfoI)
				refPath = FileUtils.getMouldedPath(((DirInfoI) ref).getDirAbsolutePath());
			else if (ref instanceof SelectionNode)
				refPath = FileUtils.getMouldedPath(((SelectionNode) ref).getQualifiedName());
			else
				return -1;
			return thisPath.compareTo(refPath);
		}

		@Override
		public boolean containsExcludedFile(String fileName) {
			SelectionFlagSet flags = getSelectionFlagSets();
			if (flags == null)
				return false;
			Set<NodeFlag> calc = flags.getUpstreamFlags();
			return calc != null && calc.contains(NodeFlag.EXCLUDED);
		}

		@Override
		public boolean containsSelectedFile(String fileName) {
			SelectionFlagSet flags = getSelectionFlagSets();
			if (flags == null)
				return false;
			Set<NodeFlag> calc = flags.getUpstreamFlags();
			return calc != null && calc.contains(NodeFlag.INCLUDED);
		}

		@Override
		public boolean getAllowsChildren() {
			if (getNodeType() == null)
				return false;
			switch (getNodeType()) {
				case FILE:
					return false;
				default:
					return true;
			}
		}

		@Override
		public FilterSetI getAppliedFilters() {
			return null;
		}

		@Override
		public ProfilingFilterSet getAppliedProfilingFilters() {
			return null;
		}

		@Override
		public Enumeration<DirInfoTreeNodeI> children() {
			List<SelectionNode> children = getChildrenList();
			if (children == null || children.size() == 0)
				return new Hashtable<DirInfoTreeNodeI, Object>(1).keys();
			Hashtable<DirInfoTreeNodeI, Object> result = new Hashtable<DirInfoTreeNodeI, Object>(children.size());
			for (SelectionNode child : children) {
				if (child instanceof AbstractSelectionNode)
					result.put(((AbstractSelectionNode) child).getDirInfoAdapter(), "");
			}
			return result.keys();
		}

		@Override
		public TreeNode getChildAt(int childIndex) {
			List<SelectionNode> children = getChildrenList();
			if (children == null || children.size() <= childIndex)
				return null;
			SelectionNode child = children.get(childIndex);
			if (child instanceof AbstractSelectionNode)
				return ((AbstractSelectionNode) child).getDirInfoAdapter();
			return null;
		}

		@Override
		public int getChildCount() {
			SelectionNode[] children = AbstractSelectionNode.this.getChildren();
			return children != null ? children.length : 0;
		}

		@Override
		public DirInfoI[] getChildren(boolean refresh) {
			List<SelectionNode> children = getChildrenList();
			if (children == null || children.size() == 0)
				return new DirInfoTreeNodeI[0];
			List<DirInfoTreeNodeI> result = new ArrayList<DirInfoTreeNodeI>(children.size());
			for (SelectionNode child : children) {
				if (child instanceof AbstractSelectionNode)
					result.add(((AbstractSelectionNode) child).getDirInfoAdapter());
			}
			return result.toArray(new DirInfoTreeNodeI[result.size()]);
		}

		@Override
		public String getDirAbsolutePath() {
			return getQualifiedName();
		}

		@Override
		public int getExcludedCount() {
			// TODO Implement local method if needed
			return 0;
		}

		@Override
		public Set<String> getExcludedFiles() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public NativeFilenameFilter getFilenameFilter() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public Collection<String> getFilenames(String filter) {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public Collection<String> getFilenames(NativeFilenameFilter filter) {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public String getFilterString() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public int getIndex(TreeNode info) {
			// TODO Implement local method if needed
			return 0;
		}

		@Override
		public FilterSetI getInheritedFilters() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public ProfilingFilterSet getInheritedProfilingFilters() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public String getMouldedAbsolutePath() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public String getName() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public Vector<DirInfoTreeNodeI> getOldChildren() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public Passages getPassages() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public NativeFilenameFilter getProfilingFilenameFilter() {
			return null;
		}

		@Override
		public Passages getProfilingPassages() {
			return null;
		}

		@Override
		public int getSelectedCount() {
			return 0;
		}

		@Override
		public Set<String> getSelectedFiles() {
			// TODO Implement local method if needed
			return null;
		}

		@Override
		public boolean hasAnyChildren() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasBeenScannedForAnyChildren() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasExcluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasFetchedChildren() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasInheritedFilters() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasInheritedProfilingFilters() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasProfilingFilter() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasSelected() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasSelectionInfo(boolean entireSubTree) {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public void setProfilingFilterIncluded(boolean profilingFilterIncluded) {
			// TODO Implement local method if needed
		}

		@Override
		public void setProfilingIncluded(boolean profilingIncluded) {
			// TODO Implement local method if needed
		}

		@Override
		public void setProfilingExcluded(boolean profilingExcluded) {
			// TODO Implement local method if needed
		}

		@Override
		public boolean isProfilingFilterIncluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isProfilingExcluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isProfilingIncluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isDrive() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isHasProfilingExcluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isHasProfilingFilterIncluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isHasProfilingIncluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isLeaf() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isMyDocs() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public void setHasProfilingFilterIncluded(boolean hasProfilingFilterIncluded) {
			// TODO Implement local method if needed
		}

		@Override
		public void setHasProfilingExcluded(boolean hasProfilingExcluded) {
			// TODO Implement local method if needed
		}

		@Override
		public void setHasProfilingIncluded(boolean hasProfilingIncluded) {
			// TODO Implement local method if needed
		}

		@Override
		public boolean isChecked() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isChecked(boolean explicitly) {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isExcluded() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isExcluded(boolean explicitOnly) {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isScanning() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isUNCDrive() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean isVirtual() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasSome() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean removeChild(DirInfoI info) {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public boolean hasVirtual() {
			// TODO Implement local method if needed
			return false;
		}

		@Override
		public void setDrive(boolean d) {
			// TODO Implement local method if needed
		}

		@Override
		public void setMyDocs(boolean val) {
			// TODO Implement local method if needed
		}

		@Override
		public void removeExcluded(String fileName) {
			// TODO Implement local method if needed
		}

		@Override
		public void removeProfilingFilter(FilterI filter) {
			// TODO Implement local method if needed
		}

		@Override
		public void removeSelection(String fileName) {
			// TODO Implement local method if needed
		}
	}
}
