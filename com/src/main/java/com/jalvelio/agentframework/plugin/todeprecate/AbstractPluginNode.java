/*
 * Represents one node of a plugin's selection tree and keeps a parallel SelectionNode tree in step
 * with it. It also stores the node's checked and excluded flags and its filter set, and saves or
 * restores them as XML in two forms, nanoxml IXMLElement and DOM Element. Each constructor builds
 * the matching SelectionNode: a PluginRootNode for a plugin root, or a PluginItemNode for an item.
 * addChild then links child selection nodes under the parent's. toXML writes attributes, filters,
 * subclass items and then children recursively, and applySelectionFromXML reads that shape back,
 * matching children by name and removing children the XML does not name. findChildNode turns a
 * path of names into tree nodes, then into SelectionNode children, creating missing ones on
 * request.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoTreeNodeI;
import com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.selection.BackupSetI;
import com.jalvelio.agentframework.selection.ContextEvent;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.agentframework.selection.filters.FilterManagerI;
import com.jalvelio.agentframework.selection.nodes.PluginItemNode;
import com.jalvelio.agentframework.selection.nodes.PluginRootNode;
import com.jalvelio.agentframework.selection.old.DirInfoAbs;
import com.jalvelio.agentframework.selection.old.FileSelectModelI;
import com.jalvelio.util.type.Cast;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

import net.n3.nanoxml.IXMLElement;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Most methods cast childArray entries to AbstractPluginNode without checking, so any other
 * DirInfoTreeNodeI child would cause a ClassCastException in toXML, hasExcluded, findChildByName
 * and similar methods.
 */
public abstract class AbstractPluginNode extends DirInfoAbs implements com.jalvelio.agentframework.gui.PluginNode, TreeNode, Comparable<Object> {
	/**
	 * Created once in the constructor and never replaced, so the SelectionNode identity is fixed
	 * for the node's lifetime.
	 */
	private final SelectionNode selectionNode;
	protected String name;

	/**
	 * Root constructor: the selection node is a PluginRootNode under parentNode and is tied to the
	 * owning plugin.
	 */
	public AbstractPluginNode(final String name, final DirInfoAbs parent, final SelectionNode parentNode, final TreePlugin<?> plugin, final FilterManagerI filterManager) {
		super("pluginnode", parentNode, parent, filterManager);
		this.name = name;
		selectionNode = new PluginRootNode(parentNode, name, plugin);
	}

	public AbstractPluginNode(final String name, final DirInfoAbs parent, final FilterManagerI filterManager) {
		super("pluginnode",parent, filterManager);
		this.name = name;
		// A parent that is not an AbstractPluginNode gives the new PluginItemNode a null selection
		// parent.
		final SelectionNode snparent = parent instanceof AbstractPluginNode ? ((AbstractPluginNode) parent).getSelectionNode() : null;
		selectionNode = new PluginItemNode<>(snparent,name,this);
	}

	/**
	 * Item constructor used when only the parent SelectionNode is known and there is no DirInfoAbs
	 * parent.
	 */
	public AbstractPluginNode(final String name, final SelectionNode parent, final FilterManagerI filterManager) {
		super("pluginnode",parent, filterManager);
		this.name = name;
		selectionNode = new PluginItemNode<>(parent,name,this);
	}

	public SelectionNode getSelectionNode() {
		return selectionNode;
	}

	@Override
	public ImageIcon getIcon() {
		ImageIcon icon = null;

		// Precedence is excluded, then fully checked, then partially selected (hasSome), then
		// deselected, so a node that is both excluded and checked shows the excluded icon.
		if (isExcluded()) {
			icon = ImageCache.getIcon(ImageCache.PLUGIN_EXCLUDED);
		} else if (isChecked()){
			icon = ImageCache.getIcon(ImageCache.PLUGIN_INCLUDED);
		} else if (hasSome()) {
			icon = ImageCache.getIcon(ImageCache.PLUGIN_SELECTED);
		} else{
			icon = ImageCache.getIcon(ImageCache.PLUGIN_DESELECTED);
		}
		return icon;
	}

	@Override
	public JComponent getDetailPanel() {
		return null;
	}

	@Override
	public void toXML(final IXMLElement thisNode) {
		thisNode.setAttribute("name",getName());
		thisNode.setAttribute("checked", checked ? "true" : "false");
		thisNode.setAttribute("excluded", excluded ? "true" : "false");
		// An existing filter set produces a filters element even when it is empty; a null set
		// produces none.
		if (filters != null) {
			final IXMLElement filtersElement = thisNode.createElement("filters");
			thisNode.addChild(filtersElement);
			final FilterI[] fils = filters.toArray();
			for (int i=0; i<fils.length; i++) {
				final IXMLElement filElement = filtersElement.createElement("filter");
				filElement.setAttribute("name", fils[i].getName());
				filtersElement.addChild(filElement);
			}
		}
		// Subclass item data is written after the filters and before the child nodes; each child
		// element is named by that child's getXMLTagName.
		itemsToXML(thisNode);
		for (int i=0; i<childArray.size(); i++) {
			final AbstractPluginNode childNode = (AbstractPluginNode)childArray.get(i);
			final IXMLElement childEl = thisNode.createElement(childNode.getXMLTagName());
			childNode.toXML(childEl);
			thisNode.addChild(childEl);
		}
	}

	/**
	 * Copies a nanoxml element into the given DOM document recursively: the element name, every
	 * attribute as a string, and the child elements in order.
	 */
	@SuppressWarnings("unchecked")
	protected Element convertXmlElement(final Document doc, final IXMLElement element) {
		final Element result = doc.createElement(element.getName());
		for (final Map.Entry<Object, Object> attrib : element.getAttributes().entrySet()) {
			final String name = Cast.toString(attrib.getKey());
			final String value = Cast.toString(attrib.getValue());
			result.setAttribute(name, value);
		}

		for (int i = 0; i < element.getChildrenCount(); i++) {
			final IXMLElement child = element.getChildAtIndex(i);
			result.appendChild(convertXmlElement(doc, child));
		}

		return result;
	}

	@Override
	public void toXML(final Element thisNode) {
		thisNode.setAttribute("name", getName());
		thisNode.setAttribute("checked", checked ? "true" : "false");
		thisNode.setAttribute("excluded", excluded ? "true" : "false");
		if (filters != null) {
			// New elements come from thisNode's owner document, so thisNode must already belong to
			// a Document.
			final Element filtersElement = thisNode.getOwnerDocument().createElement("filters");
			thisNode.appendChild(filtersElement);
			final FilterI[] fils = filters.toArray();
			for (int i=0; i<fils.length; i++) {
				final Element filElement = thisNode.getOwnerDocument().createElement("filter");
				filElement.setAttribute("name", fils[i].getName());
				filtersElement.appendChild(filElement);
			}
		}
		itemsToXML(thisNode);
		for (int i=0; i<childArray.size(); i++) {
			final AbstractPluginNode childNode = (AbstractPluginNode)childArray.get(i);
			final Element childEl = thisNode.getOwnerDocument().createElement(childNode.getXMLTagName());
			childNode.toXML(childEl);
			thisNode.appendChild(childEl);
		}
	}

	@Override
	public void updateNode() {
	}

	@Override
	public int compareTo(final Object obj) {
		if (this == obj) {
			return 0;
		}

		// Orders nodes by name only; this node's name must be non-null and obj must be an
		// AbstractPluginNode, or the call throws.
		return name.compareTo(((AbstractPluginNode)obj).getName());
	}

	@Override
	public int hashCode() {
		// Consistent with equals: both use the name alone.
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		// Equality requires the exact same class and an equal name, so two same-class nodes with
		// the same name in different branches compare equal.
		if (getClass() != obj.getClass()) {
			return false;
		}

		final AbstractPluginNode other = (AbstractPluginNode)obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	@Override
	public synchronized void addFilter(final FilterI filter) {
		// The filter set is created lazily through filterManager on the first add; removeFilter
		// treats a null set as empty.
		if (filters == null) {
			filters = filterManager.newSet();
		}
		filters.add(filter);
	}

	@Override
	public void addProfilingFilter(final FilterI filter) {
		// not used
	}

	/**
	 * Resets only the checked and excluded flags, recursively through every descendant; filters
	 * and the selected or excluded file sets are kept.
	 */
	@Override
	public void clearSelection() {
		checked = false;
		excluded = false;
		final Iterator<DirInfoTreeNodeI> en = childArray.iterator();
		while (en.hasNext()) {
			en.next().clearSelection();
		}
	}

	@Override
	public synchronized DirInfoI[] getChildren(final boolean refresh) {
		// The refresh flag is ignored; the caller gets a snapshot array of the current children,
		// not a live view.
		final DirInfoAbs[] typedArray = new DirInfoAbs[childArray.size()];
		childArray.toArray(typedArray);
		return typedArray;
	}

	@Override
	public void updateChildArray(final List<String> newlist) {
		// A virtual node hands the update to its peer and leaves its own flags unchanged.
		if (virtual) {
			peer.updateChildArray(newlist);
		} else {
			// updateVector does nothing in this class, so a plain instance gains no children here
			// unless a subclass overrides it.
			updateVector(newlist);
			// Only a root node (no parent) announces the update, with a type-0 ContextEvent that
			// carries the active backup set and this node's SelectionNode.
			if (getParent() == null) {
				final Manager manager = Manager.getInstance();
				final RunContextI context = manager.getContext();
				BackupSetI backupSet;
				try {
					backupSet = manager.getBackupSetManager().getActiveBackupSet();

				} catch (final Exception e) {
					Logger.getLogger(AbstractPluginNode.class).error("Could not get active backup set",e);
					backupSet = null;
				}
				context.fireContextEvent(new ContextEvent(this, 0, backupSet,getSelectionNode()));
			}
			// The flags are set after the event is fired, so listeners that run synchronously see
			// the node as not yet scanned.
			fetchedChildren = true;
			scanned = true;
			hasChildren = !childArray.isEmpty();
		}
	}

	@Override
	@Deprecated
	public final DirInfoI[] getChildren(final boolean refresh, final FileSelectModelI model) {
		// not used
		return null;
	}

	@Override
	@Deprecated
	public String getDirAbsolutePath() {
		return "";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasAnyChildren() {
		// just check if they've already been fetched.
		hasChildren = !childArray.isEmpty();
		return hasChildren;
	}

	/**
	 * Searches descendants depth-first and returns on the first excluded one; this node's own
	 * excluded flag is not considered.
	 */
	@Override
	public boolean hasExcluded() {
		final Enumeration<DirInfoTreeNodeI> en = childArray.elements();
		while (en.hasMoreElements()) {
			final AbstractPluginNode node = (AbstractPluginNode) en.nextElement();
			if (node.excluded || node.hasExcluded()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean hasSelected() {
		// Same walk as hasExcluded, but looks for any checked descendant.
		final Enumeration<DirInfoTreeNodeI> en = childArray.elements();
		while (en.hasMoreElements()) {
			final AbstractPluginNode node = (AbstractPluginNode) en.nextElement();
			if (node.checked || node.hasSelected()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean hasSelectionInfo(final boolean entireSubTree) {
		// entireSubTree is ignored: the whole subtree is always searched. A descendant counts if
		// it is checked or excluded or has a non-empty filter set; this node's own state is not
		// counted.
		final Enumeration<DirInfoTreeNodeI> en = childArray.elements();
		while (en.hasMoreElements()) {
			final AbstractPluginNode node = (AbstractPluginNode) en.nextElement();
			if (node.checked || node.excluded || (node.filters != null && node.filters.size() > 0) || node.hasSelectionInfo(true)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isDrive() {
		return false;
	}

	@Override
	public boolean isUNCDrive() {
		return false;
	}

	@Override
	@Deprecated
	public DirInfoAbs newNode(final String dirAbsoluteMouldedPath) {
		// not used
		return null;
	}

	@Override
	@Deprecated
	public List<String> populateDetailTable(final TableSorterI tm, final boolean freshNotCached) {
		assert tm != null : "Table Sorter cannot be null";
		// Deprecated path: empties the table and returns an empty list, with no detail rows.
		tm.clear();
		return new Vector<>(0);
	}

	@Override
	public synchronized void removeExcluded(final String fileName) {
		// Both the excluded and selected file sets may never have been created; removing from a
		// missing set does nothing.
		if (excludedFiles == null) {
			return;
		}
		excludedFiles.remove(fileName);
	}

	@Override
	public synchronized void removeFilter(final FilterI filter) {
		if (filters == null) {
			return;
		}
		filters.remove(filter);
	}

	@Override
	public void removeProfilingFilter(final FilterI filter) {
		// not used
	}

	@Override
	public synchronized void removeSelection(final String fileName) {
		if (selectedFiles == null) {
			return;
		}
		selectedFiles.remove(fileName);
	}

	@Override
	public void setChecked(final boolean val) {
		// Clearing is ignored while a parent is included, and setting true is always applied. For
		// example, with the parent checked, setChecked(false) on the child leaves it checked.
		if (!val && isParentIncluded()) {
			return;
		}
		checked = val;
	}

	@Override
	public void setExcluded(final boolean val) {
		// Same rule for exclusion: an exclusion inherited from a parent cannot be cleared on the
		// child.
		if (!val && isParentExcluded()) {
			return;
		}
		excluded = val;
	}

	/**
	 * Empty hook that updateChildArray calls; subclasses fill children here.
	 */
	@Override
	public void updateVector(final List<String> newvect) {
	}

	/**
	 * Linear search that returns the first direct child whose name equals the argument, or null if
	 * none does.
	 */
	protected com.jalvelio.agentframework.gui.PluginNode findChildByName(final String name) {
		final Iterator<DirInfoTreeNodeI> it = childArray.iterator();
		while (it.hasNext()) {
			final AbstractPluginNode node = (AbstractPluginNode)it.next();
			if (node.getName().equals(name))
				return node;
		}
		return null;
	}

	public boolean hasSelectionInfo() {
		return hasSelectionInfo(true);
	}

	/**
	 * Subclasses write their own item data here; toXML calls this between the filters and the
	 * child nodes.
	 */
	public abstract void itemsToXML(IXMLElement thisNode);
	public abstract void itemsToXML(Element thisNode);
	public abstract String getXMLTagName();

	/**
	 * Flags default to false and go through setChecked and setExcluded, so inherited parent state
	 * can override them. Filter names are resolved through filterManager, and every other child
	 * element is routed by its name attribute to the matching child node.
	 */
	public void applySelectionFromXML(final IXMLElement el) {
		final boolean checked = Boolean.valueOf(el.getAttribute("checked","false")).booleanValue();
		final boolean excluded = Boolean.valueOf(el.getAttribute("excluded", "false")).booleanValue();
		setChecked(checked);
		setExcluded(excluded);
		final Set<String> childNodes = new HashSet<>();

		final Vector<?> children = el.getChildren();
		// Pruning runs only when the element has children. For example, with children A, B and C
		// and XML holding filters plus A, nodes B and C are removed; XML holding only filters
		// removes all three, and XML with no children removes nothing.
		if (children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				final IXMLElement childEl = (IXMLElement) children.get(i);

				if (childEl.getName().equalsIgnoreCase("filters")) {
					for (int j = 0; j < childEl.getChildrenCount(); j++) {
						final String filterName = childEl.getChildAtIndex(j).getAttribute("name", null);
						addFilter(filterManager.getFilter(filterName));
					}
				} else {
					final String attr = childEl.getAttribute("name", null);
					// The child is routed before its name is recorded; a missing name is looked up
					// as "noname" and is never added to the kept set.
					applyChildSelectionFromXML(el, childEl);
					if (attr != null) {
						childNodes.add(attr);
					}
				}
			}

			// Nodes to remove are gathered first so that childArray is not changed while it is
			// being iterated.
			final Vector<AbstractPluginNode> deletionList = new Vector<>();
			for (final DirInfoI obj : childArray) {
				final AbstractPluginNode node = (AbstractPluginNode) obj;
				if (!childNodes.contains(node.getName())) {
					deletionList.add(node);
				}
			}
			for (final AbstractPluginNode node : deletionList) {
				removeChild(node);
			}
		}
	}

	public void applyChildSelectionFromXML(final IXMLElement element, final IXMLElement childElement) {
		final AbstractPluginNode node = (AbstractPluginNode) findChildByName(childElement.getAttribute("name","noname"));
		if (node != null) {
			node.applySelectionFromXML(childElement);
		}
	}

	/**
	 * Get named attribute from XML Node
	 * @param element
	 * @param name
	 * @return attribute value or defaultValue if not found
	 */
	protected static String getAttribute(final Node element, final String name, final String defaultValue) {
		// Non-element DOM nodes such as text nodes have no attribute map, so they yield the
		// default.
		final NamedNodeMap attribs = element.getAttributes();
		if (attribs == null) {
			return defaultValue;
		}
		final Node attrib = attribs.getNamedItem(name);
		if (attrib == null) {
			return defaultValue;
		}

		final String result = attrib.getNodeValue();
		return result != null ? result : defaultValue;
	}

	/**
	 * Get named attribute from XML Node
	 * @param element
	 * @param name
	 * @return attribute value or null if not found
	 */
	protected static String getAttribute(final Node element, final String name) {
		return getAttribute(element, name, null);
	}

	/**
	 * DOM counterpart of the nanoxml reader with the same pruning rule. It also accepts bare
	 * filter elements directly under the node. Text and whitespace nodes count as children, so
	 * they trigger pruning even when there are no child elements; they fall into the last branch
	 * with no name.
	 */
	public void applySelectionFromXML(final Node el) {
		final boolean checked = Cast.toBoolean(getAttribute(el, "checked"));
		final boolean excluded = Cast.toBoolean(getAttribute(el, "excluded"));
		setChecked(checked);
		setExcluded(excluded);
		final Set<String> childNodes = new HashSet<>();

		final NodeList children = el.getChildNodes();
		final int count = children.getLength();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				final Node childEl = children.item(i);

				if (childEl.getNodeName().equalsIgnoreCase("filters")) {
					final NodeList grandChildren = childEl.getChildNodes();
					final int grandChildrenCount = grandChildren.getLength();
					for (int j = 0; j < grandChildrenCount; j++) {
						final String filterName = getAttribute(grandChildren.item(j), "name");
						addFilter(filterManager.getFilter(filterName));
					}
				} else if (childEl.getNodeName().equalsIgnoreCase("filter")) {
					final String filterName = getAttribute(childEl, "name");
					addFilter(filterManager.getFilter(filterName));
				} else {
					final String attr = getAttribute(childEl, "name");
					applyChildSelectionFromXML(el, childEl);
					if (attr != null) {
						childNodes.add(attr);
					}
				}
			}

			final Vector<AbstractPluginNode> deletionList = new Vector<>();
			for (final DirInfoI obj : childArray) {
				final AbstractPluginNode node = (AbstractPluginNode) obj;
				if (!childNodes.contains(node.getName())) {
					deletionList.add(node);
				}
			}
			for (final AbstractPluginNode node : deletionList) {
				removeChild(node);
			}
		}
	}

	public void applyChildSelectionFromXML(final Node element, final Node childElement) {
		// Elements without a name attribute are looked up as "noname", which normally matches no
		// child.
		final String name = getAttribute(childElement,"name", "noname");
		final AbstractPluginNode node = (AbstractPluginNode) findChildByName(name);
		if (node != null) {
			node.applySelectionFromXML(childElement);
		}
	}


	/**
	 * Matches path[pathIndex] against this node's children. On a match it records this node, not
	 * the child, and continues in the child. For example, from root R with path ["a","b"] the
	 * result is [R, a]: same length as the path, starting at R, and without the final node b. Any
	 * null or unmatched segment gives null.
	 */
	private AbstractPluginNode[] getTreePath(final String[] path, final int pathIndex, final List<AbstractPluginNode> result) {
		// if path is null or empty or last one reached return
		if (path == null || path.length == 0 || pathIndex >= path.length) {
			return result.toArray(new AbstractPluginNode[result.size()]);
		}

		final String nodeName = path[pathIndex];
		if (nodeName == null) {
			return null;
		}

		for (int i=0; i<getChildCount(); i++) {
			final TreeNode child = getChildAt(i);
			if (child instanceof AbstractPluginNode) {
				final AbstractPluginNode childNode = (AbstractPluginNode)child;
				if (childNode.getName() != null && childNode.getName().equals(nodeName)) {
					result.add(this);
					return childNode.getTreePath(path, pathIndex+1, result);
				}
			}
		}

		return null;
	}

	private AbstractPluginNode[] getTreePath(final String[] path) {
		final List<AbstractPluginNode> result = new ArrayList<>(10);
		return getTreePath(path, 0, result);
	}

	/**
	 * For each path node in turn, finds the SelectionNode child with that node's name. When build
	 * is true, a missing child is created and given the plugin node; otherwise, or if creation
	 * throws, the result is null.
	 */
	private SelectionNode searchPathNode(final SelectionNode parent, final AbstractPluginNode[] path, final int index, final boolean build) {
		if (path == null || path.length == 0 || index >= path.length) {
			return parent;
		}

		final AbstractPluginNode pathEl = path[index];
		SelectionNode child = parent.findChild(pathEl.getName());
		if (child == null) {
			if (!build) {
				return null;
			}

			try {
				child = parent.createChild(pathEl.getName(), pathEl);
			} catch (final Exception e) {
				Logger.getLogger(AbstractPluginNode.class).error("Failed to create child.",e);
				return null;
			}
		}

		return searchPathNode(child, path, index+1, build);
	}

	/**
	 * An empty path returns parent itself. A path that cannot be resolved in this tree returns
	 * null. Because getTreePath begins with this node, the SelectionNode walk starts by looking up
	 * this node's own name under parent.
	 */
	public SelectionNode findChildNode(final SelectionNode parent, final String[] path, final boolean build) {
		if (path == null || path.length == 0) {
			return parent;
		}
		final AbstractPluginNode[] nodePath = getTreePath(path);
		if (nodePath == null || nodePath.length == 0) {
			return null;
		}

		return searchPathNode(parent, nodePath, 0, build);
	}

	@Override
	public void addChild(final DirInfoTreeNodeI dinf) {
		super.addChild(dinf);
		// Children that are not plugin nodes join only this tree; plugin children also have their
		// selection node linked under this node's, keeping both trees in step.
		if (!(dinf instanceof AbstractPluginNode)) {
			return;
		}

		final SelectionNode sn = getSelectionNode();
		final SelectionNode ch = ((AbstractPluginNode)dinf).getSelectionNode();
		if (sn == null || ch == null) {
			return;
		}

		sn.addChildren(ch);
	}
}
