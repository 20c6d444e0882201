/*
 * Models one node of a backup selection tree: a file system object, a computer, a backup set, a
 * log or a plugin entry, with its flags, selection state and optional virtual peer. Each node owns
 * a Swing DefaultMutableTreeNode whose user object is the node itself, so children and the live
 * parent are read through that Swing node, with the constructor's parent field as a fallback.
 * Selection state is delegated to a Selectable when one is given, otherwise it is held in a local
 * SelectionFlagSet. getAbsolutePath encodes the ancestor chain as "/"-joined elements, serialize
 * prefixes it with the type, and parse rebuilds a parent-linked chain of nodes from that text
 * through PathElement. Scanning, merging and rule operations are either no-ops or throw
 * IllegalStateException.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.gui.backupselectiontree.Dummy;
import com.jalvelio.agentframework.plugin.PluginUtil;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.text.StringUtils;
import com.google.common.base.CharMatcher;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class BackupTreeNode implements SelectionNode {

    /**
     * Separates the encoded name from a trailing encoded peer path or plugin id inside one path
     * element; PathElement splits on it before looking for "::".
     */
    private static final String PEER_SPLIT = "??**";
    /**
     * Put between the type name and the absolute path by serialize; parse skips exactly its three
     * characters after finding it.
     */
    private static final String URL_TYPE_SPLIT = "://";
    /**
     * Added to the clock in loadingStarted; isLoading only tests for a positive value, so this
     * offset does not change its answer.
     */
    private static final int LOADING_DELAY_MS = 250;

    /**
     * When non-null, every selection getter and setter goes to this object first; only the
     * Selectable constructor and the copy constructor set it.
     */
    private final Selectable selectable;
    /**
     * Holds this node as its user object; children added by addChildren hang here, and getParent
     * looks here before the parent field.
     */
    private final DefaultMutableTreeNode treeNode;
    /**
     * Parent given at construction; getAbsolutePath walks this field directly, while getParent
     * uses it only when the Swing node has no BackupTreeNode parent.
     */
    private final BackupTreeNode parent;
    private final BackupTreeNodeType type;
    /**
     * Numeric prefix of a plugin name, an explicit id, or null; file system nodes always get null
     * from getID.
     */
    private final String id;
    private final String name;
    /**
     * Most constructors build a fresh modifiable EnumSet here, but the two Set constructors
     * without a selection keep the caller's set itself, so addAttribute writes into that set.
     */
    private final Set<NodeFlag> attribs;

    /**
     * Peer used by getPeer; only meaningful while the node carries the VIRTUAL flag.
     */
    private BackupTreeNode peerNode;
    /**
     * Normalized path of the peer; returned by getPeerPath and preferred by getObjectPath for
     * virtual nodes.
     */
    private String peerNodePath;
    /**
     * Local selection state, read when selectable is null; created lazily by setSelectionSet.
     */
    private SelectionFlagSet selection;
    /**
     * When set with text, overrides the path getObjectPath would otherwise build from the parent
     * chain.
     */
    private String objectPath;

    /**
     * Zero means not loading; loadingStarted stores a future timestamp.
     */
    private long loading = 0;
    private boolean expandable = true;

    /**
     * Derives the id from the name and reduces the name to its last path segment through
     * getProperName; the type check runs first because getProperName switches on it.
     */
    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, NodeFlag... attribs) {
        if (type == null)
            throw new IllegalArgumentException("Type is required");
        this.parent = parent;
        this.type = type;
        id = getID(name, type);
        this.name = getProperName(name, type);
        this.selectable = null;
        this.treeNode = new DefaultMutableTreeNode(this);
        this.attribs = arrayToSet(attribs);
    }

    /**
     * A null set becomes an empty EnumSet; a non-null set is stored as passed, not copied.
     */
    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, Set<NodeFlag> attribs) {
        if (type == null)
            throw new IllegalArgumentException("Type is required");
        this.parent = parent;
        this.type = type;
        id = getID(name, type);
        this.name = getProperName(name, type);
        this.selectable = null;
        this.treeNode = new DefaultMutableTreeNode(this);
        this.attribs = (attribs != null) ? attribs : EnumSet.noneOf(NodeFlag.class);
    }

    /**
     * Uses the given id as is instead of deriving one from the name.
     */
    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, String id, Set<NodeFlag> attribs) {
        if (type == null)
            throw new IllegalArgumentException("Type is required");
        this.parent = parent;
        this.type = type;
        this.id = id;
        this.name = getProperName(name, type);
        this.selectable = null;
        this.treeNode = new DefaultMutableTreeNode(this);
        this.attribs = (attribs != null) ? attribs : EnumSet.noneOf(NodeFlag.class);
    }

    /**
     * Flags from the Selectable are merged into the varargs flags, so the node reports both.
     */
    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, Selectable selectable, NodeFlag... attribs) {
        if (type == null)
            throw new IllegalArgumentException("Type is required");
        this.parent = parent;
        this.type = type;
        id = getID(name, type);
        this.name = getProperName(name, type);
        this.selectable = selectable;
        this.treeNode = new DefaultMutableTreeNode(this);
        this.attribs = arrayToSet(attribs);
        Set<NodeFlag> attrs = (selectable != null) ? selectable.getAttributes() : null;
        if (attrs != null)
            this.attribs.addAll(attrs);
    }

    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, Selection selection, NodeFlag... attribs) {
        if (type == null)
            throw new IllegalArgumentException("Type is required");
        this.parent = parent;
        this.type = type;
        id = getID(name, type);
        this.name = getProperName(name, type);
        this.selectable = null;
        this.treeNode = new DefaultMutableTreeNode(this);
        this.attribs = arrayToSet(attribs);
        Set<NodeFlag> attrs = (selectable != null) ? selectable.getAttributes() : null;
        if (attrs != null)
            this.attribs.addAll(attrs);
        // Turns the Selection into flags on the local SelectionFlagSet; must run after type is set
        // because setSelection reads the node type attributes.
        setSelection(selection);
    }

    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, SelectionFlagSet selection, Set<NodeFlag> attribs) {
        // getID runs before the delegate's null check, so a null name or type fails here with
        // "Name and node type is required".
        this(parent, type, name, getID(name, type), selection, attribs);
    }

    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, String id, SelectionFlagSet selection, Set<NodeFlag> attribs) {
        if (type == null)
            throw new IllegalArgumentException("Type is required");
        this.parent = parent;
        this.type = type;
        this.id = id;
        this.name = getProperName(name, type);
        this.selectable = null;
        this.treeNode = new DefaultMutableTreeNode(this);
        // A null or empty set gives an empty, modifiable attribs set here.
        this.attribs = normalize(attribs);
        Set<NodeFlag> attrs = (selectable != null) ? selectable.getAttributes() : null;
        if (attrs != null)
            this.attribs.addAll(attrs);
        // Stores the flag set as is; with no Selectable this only assigns the local field.
        setSelectionFlagSet(selection);
    }

    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, SelectionFlagSet selection, NodeFlag... attribs) {
        // Same id derivation as the Set variant, but the varargs flags go through arrayToSet.
        this(parent, type, name, getID(name, type), selection, attribs);
    }

    public BackupTreeNode(BackupTreeNode parent, BackupTreeNodeType type, String name, String id, SelectionFlagSet selection, NodeFlag... attribs) {
        if (type == null)
            throw new IllegalArgumentException("Type is required");
        this.parent = parent;
        this.type = type;
        this.id = id;
        this.name = getProperName(name, type);
        this.selectable = null;
        this.treeNode = new DefaultMutableTreeNode(this);
        this.attribs = arrayToSet(attribs);
        Set<NodeFlag> attrs = (selectable != null) ? selectable.getAttributes() : null;
        if (attrs != null)
            this.attribs.addAll(attrs);
        setSelectionFlagSet(selection);
    }

    /**
     * Copies type, name, id, selection and selectable from node but not its flags, peer or object
     * path; the SelectionFlagSet object is shared with node, and node must be non-null.
     */
    public BackupTreeNode(BackupTreeNode parent, BackupTreeNode node, NodeFlag... attribs) {
        this.parent = parent;
        this.type = node.type;
        this.name = node.name;
        this.id = node.id;
        this.selection = node.selection;
        this.selectable = node.selectable;
        this.treeNode = new DefaultMutableTreeNode(this);
        this.attribs = arrayToSet(attribs);
    }

    /**
     * Links the child only through its parent field; the child's Swing node is not inserted here,
     * so addChildren is needed for it to appear in getChildrenList.
     */
    public BackupTreeNode createChild(BackupTreeNodeType type, String name, Selection selection, NodeFlag... attribs) {
        return new BackupTreeNode(this, type, name, selection, attribs);
    }

    public BackupSetI getBackupSet() {
        throw new UnsupportedOperationException();
    }

    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public Selectable getSelectable() {
        return selectable;
    }

    /**
     * Sets the flag indicating whether the node has started loading data
     */
    public void loadingStarted() {
        // Stores now plus the delay, which is always positive, so isLoading reports true until
        // loadingCompleted resets it.
        loading = System.currentTimeMillis() + LOADING_DELAY_MS;
    }

    /**
     * Sets the flag indicating loading of node data is completed
     */
    public void loadingCompleted() {
        loading = 0;
    }

    /**
     * Indicate whether the node is currently in the process of loading data
     * @return true if node is loading
     */
    public boolean isLoading() {
        // Does not compare against the clock: a started load counts as loading until
        // loadingCompleted is called.
        return loading > 0;
    }

    /**
     * Null, empty or a single null element all give an empty set; EnumSet.of(first, rest) repeats
     * the first flag, which the set absorbs.
     */
    private static Set<NodeFlag> arrayToSet(NodeFlag[] attribs) {
        if (attribs == null || attribs.length == 0)
            return EnumSet.noneOf(NodeFlag.class);
        if (attribs != null && attribs.length == 1 && attribs[0] == null)
            return EnumSet.noneOf(NodeFlag.class);
        if (attribs.length == 1)
            return EnumSet.of(attribs[0]);
        else
            return EnumSet.of(attribs[0], attribs);
    }

    /**
     * The size check matters because EnumSet.copyOf on an empty collection that is not an EnumSet
     * throws; the result is always a new modifiable set.
     */
    private static Set<NodeFlag> normalize(Set<NodeFlag> attribs) {
        if (attribs == null || attribs.size() == 0)
            return EnumSet.noneOf(NodeFlag.class);
        else
            return EnumSet.copyOf(attribs);
    }

    /**
     * Only plugin types can have a derived id: "12:Mail" gives "12", "Mail:x" gives null because
     * the prefix is not all digits, and ":x" gives null because the colon is at index 0.
     */
    private static String getID(String name, BackupTreeNodeType type) {
        if (type == null || name == null)
            throw new IllegalArgumentException("Name and node type is required");
        if (type.isFileSystemObject())
            return null;
        else if (type.isPluginRelated()) {
            int pos = name.indexOf(':');
            if (pos <= 0)
                return null;
            String id = name.substring(0, pos);
            return CharMatcher.digit().matchesAllOf(id) ? id : null;
        } else
            return null;
    }

    /**
     * Computer and plugin names are kept whole; volume names are normalized by FileUtils; other
     * names lose trailing separators and keep only the last segment, so "/home/user/" becomes
     * "user".
     */
    private static String getProperName(String name, BackupTreeNodeType type) {
        switch (type) {
            case COMPUTER:
                return name;
            case PLUGIN:
            case PLUGIN_NODE:
            case PLUGIN_ITEM:
                return name;
            default:
                if (name != null && name.length() > 0) {
                    if (FileUtils.isVolume(name))
                        return FileUtils.normalizeVolumeName(name);
                    else {
                        // trim trailing file separator
                        int i = name.length() - 1;
                        // Walks back over any run of trailing '/' or '\\' characters; i ends on
                        // the last character to keep.
                        while (i >= 0) {
                            char c = name.charAt(i);
                            if (c == '/' || c == '\\')
                                i--;
                            else
                                break;
                        }
                        if (i < name.length() - 1)
                            name = name.substring(0, i + 1);

                        int p1 = name.lastIndexOf('/');
                        int p2 = name.lastIndexOf('\\');
                        // A backslash wins only when it lies after the last slash, or there is no
                        // slash, and is not at index 0; "a/b\\c" yields "c".
                        if (p2 > 0 && (p2 < p1 || p1 < 0))
                            p1 = p2;
                        if (p1 >= 0)
                            name = name.substring(p1 + 1);
                        return name;
                    }
                } else if (type.isFileSystemObject())
                    return "/";
                else
                    throw new IllegalArgumentException("Invalid node name: \"" + name + "\" for node type " + type);
        }
    }

    public BackupTreeNodeType getNodeType() {
        return type;
    }

    public String getNodeMetaData(MetaDataType preferredType) {
        return null;
    }

    public String getNodeData() {
        return null;
    }

    /**
     * Prefers the live Swing parent, so a node moved with addChildren reports its new parent;
     * otherwise it falls back to the constructor's parent.
     */
    public BackupTreeNode getParent() {
        MutableTreeNode treeNode = this.treeNode;
        if (treeNode != null) {
            TreeNode parent = treeNode.getParent();
            if (parent instanceof DefaultMutableTreeNode) {
                Object tmp = ((DefaultMutableTreeNode) parent).getUserObject();
                if (tmp instanceof BackupTreeNode)
                    return (BackupTreeNode) tmp;
            }
        }
        return parent;
    }


    /**
     * Prepends names while walking up through getParent until a VOLUME or PLUGIN node is reached;
     * every ancestor chain walked here must contain one of those.
     */
    private void buildPath(List<String> path, BackupTreeNode node) {
        if (node.type.equals(BackupTreeNodeType.VOLUME)) {
            // Strips the separator after a drive colon, so "C:\\" is recorded as "C:".
            path.add(0, node.getName().replaceAll(":[\\\\/]", ":"));
        }
        else if (node.type.equals(BackupTreeNodeType.PLUGIN))
            path.add(0, node.getName());
        else {
            path.add(0, node.getName());
            buildPath(path, node.getParent());
        }
    }

    /**
     * For a FOLDER "docs" under FOLDER "data" under VOLUME "C:\\", this yields ["C:", "data",
     * "docs"]; other types give just their own name.
     */
    public String[] getPath() {
        if (type.equals(BackupTreeNodeType.FOLDER) || type.equals(BackupTreeNodeType.VOLUME)
                || type.equals(BackupTreeNodeType.PLUGIN) || type.equals(BackupTreeNodeType.PLUGIN_NODE)) {
            ArrayList<String> path = new ArrayList<String>();
            buildPath(path, this);
            return path.toArray(new String[0]);
        }
        else
            return new String[]{this.getName()};
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    /**
     * Builds the parent's string first, then this element as flag stream, optional "*" plus
     * selection stream, "::", encoded name or "/", and for computers, plugins with an id and
     * virtual folders, PEER_SPLIT plus the encoded peer path or id.
     */
    private String getAbsolutePath(BackupTreeNodeType childType, boolean includeType, boolean includeSelection) {
        String pp = (parent != null) ? parent.getAbsolutePath(type, includeType, includeSelection) : null;
        StringBuilder nm = new StringBuilder();
        NodeFlag.stream(getAttributes(), nm);
        if (includeSelection) {
            SelectionFlagSet sel = getSelectionFlagSets();
            if (sel != null) {
                nm.append('*');
                nm.append(sel.stream());
            }
        }
        nm.append("::");
        nm.append((name != null) ? StringUtils.encode(name) : "/");
        switch (getNodeType()) {
            case COMPUTER:
                nm.append(PEER_SPLIT);
                nm.append(StringUtils.encode(getPeerPath()));
                break;
            case PLUGIN:
                if (StringUtils.hasText(id)) {
                    nm.append(PEER_SPLIT);
                    nm.append(StringUtils.encode(id));
                }
                break;
            case FOLDER:
                if (isVirtual()) {
                    nm.append(PEER_SPLIT);
                    nm.append(StringUtils.encode(getPeerPath()));
                }
                break;
        }
        // A root with a null name ends in "/", so its child is appended without a second slash:
        // "::/" and "::docs" join as "::/::docs".
        if (pp != null) {
            if (!pp.endsWith("/"))
                nm.insert(0, '/');
            nm.insert(0, pp);
        }
        return nm.toString();
    }

    /**
     * Checks a virtual node's peer path first, then an explicit object path, then builds from a
     * file system parent; a parent path "C:\\" with name "docs" gives "C:/docs", and "/home" gives
     * "/home/docs".
     */
    public String getObjectPath() {
        if (isVirtual()) {
            String result = getPeerPath();
            if (result != null)
                return result;
        }
        if (StringUtils.hasText(objectPath))
            return objectPath;
        BackupTreeNode p = getParent();
        BackupTreeNodeType pt = (p != null) ? p.getNodeType() : null;
        // construct path as parent path plus object name
        if (type.isFileSystemObject() && p != null && pt != null && pt.isFileSystemObject()) {
            // Recurses upward, so each file system ancestor resolves its own path the same way.
            String pp = p.getObjectPath();
            if (pp.endsWith("/"))
                return pp + name;
            else if (pp.endsWith("\\"))
                return pp.substring(0, pp.length() - 1) + "/" + name;
            else
                return pp + "/" + name;
        } else {
            switch (type) {
                case FOLDER:
                case NETWORK:
                case FILE:
                    return name;
                case VOLUME:
                    return FileUtils.normalizeVolumeName(name);
                case SET:
                    return name;
                case LOG:
                    return name;
                default:
                    return name;
            }
        }
    }

    public void setObjectPath(String path) {
        // Blank or null text clears the override so the path is built from the parent chain again.
        this.objectPath = StringUtils.hasText(path) ? path : null;
    }

    public Object getObject() {
        if (type.isFileSystemObject()) {
            // File system nodes are turned into a FileBean over their object path carrying the
            // current selection flags; every other type returns its name.
            return new FileBean(new File(getObjectPath()), getSelectionFlagSets());
        } else {
            switch (type) {
                case SET:
                    return name;
                case LOG:
                    return name;
                default:
                    return name;
            }
        }
    }

    public String getAbsolutePath() {
        // Includes the selection, so the result changes whenever inclusion or exclusion changes.
        return getAbsolutePath(type, true, true);
    }

    public String getKey() {
        // Leaves out the selection so the key stays stable while selection changes; non-file keys
        // are forced to start with "::".
        String result = getAbsolutePath(type, true, false);
        if (type == BackupTreeNodeType.FILE || result.startsWith("::"))
            return result;
        else
            return "::" + result;
    }

    public boolean isBackupSet() {
        return type == BackupTreeNodeType.SET;
    }

    public boolean isFile() {
        return type.isFileSystemObject();
    }

    public boolean isNetwork() {
        return type == BackupTreeNodeType.NETWORK;
    }

    public boolean isPlugin() {
        return type.isPluginRelated();
    }

    public boolean allowDisplay() {
        return true;
    }

    public String getPluginID() {
        // An explicit or derived id wins; otherwise plugin nodes extract the id from their name.
        if (StringUtils.hasText(id))
            return id;
        if (!isPlugin())
            return null;
        return PluginUtil.extractPluginID(name);
    }

    public String getPluginName() {
        if (!isPlugin())
            return null;
        return PluginUtil.extractPluginName(name);
    }

    public void addAttribute(NodeFlag flag) {
            // Writes into the live attribs set, which the Set constructors may share with their
            // caller.
            attribs.add(flag);
    }

    public int getConsoleFileIconIndex() {
        Selection sel = getSelection();
        // Zero is used when no Selection can be resolved.
        return sel != null ? sel.getConsoleIconIndex() : 0;
    }

    public String getConsoleNodeFlags() {
        Selection sel = getSelection();
        if (sel != null)
            return sel.getConsoleIconFlags();
        else
            return Selection.calcConsoleNodeFlags(NodeFlag.getInstance(getNodeType()));
    }

    public SelectionFlagSet getSelectionFlagSets() {
        // The Selectable, when present, is the single source of selection state.
        return selectable != null ? selectable.getSelectionFlagSets() : selection;
    }

    public void setSelectionFlagSet(SelectionFlagSet selection) {
        if (selectable != null)
            selectable.setSelectionFlagSet(selection);
        // The local field is updated even when delegating, keeping it in step with the Selectable.
        this.selection = selection;
    }

    public Selection getSelection() {
        if (selectable != null)
            return selectable.getSelection();
        else
            return selection != null ? selection.getSelection(getNodeType()) : null;
    }

    public void setSelection(Selection selection) {
        if (selectable != null)
            selectable.setSelection(selection);
        // A null selection is treated as a plain USER selection before filtering to selection
        // flags and adding the node type flags.
        Set<NodeFlag> flags = (selection != null) ? selection.getFlags() : EnumSet.of(NodeFlag.USER);
        flags = NodeFlag.getSelectionFlags(flags);
        flags.addAll(NodeFlag.getNodeTypeFlags(getNodeTypeAttributes()));
        setSelectionSet(flags);
    }

    /**
     * flags must be non-null; without a local flag set, one is created only when INCLUDED or
     * EXCLUDED is present, otherwise the flags are not stored locally.
     */
    public void setSelectionSet(Set<NodeFlag> flags) {
        if (selectable != null)
            selectable.setSelectionSet(flags);
        if (selection == null) {
            if (flags.contains(NodeFlag.INCLUDED) || flags.contains(NodeFlag.EXCLUDED))
                selection = new SelectionFlagSet();
            else
                return;
        }
        selection.set(getNodeType(), flags);
    }

    public boolean isExcluded() {
        SelectionFlagSet sel = getSelectionFlagSets();
        // Nodes with no selection state count as neither included nor excluded.
        return sel != null ? sel.isExcluded() : false;
    }

    public boolean isIncluded() {
        SelectionFlagSet sel = getSelectionFlagSets();
        return sel != null ? sel.isIncluded() : false;
    }

    public boolean hasSomeIncluded() {
        SelectionFlagSet sel = getSelectionFlagSets();
        return sel != null ? sel.hasSomeIncluded() : false;
    }

    public boolean hasSomeUserSelection() {
        SelectionFlagSet sel = getSelectionFlagSets();
        return sel != null ? sel.hasSomeUserSelection() : false;
    }

    @Override
    public int hashCode() {
        // Hash depends only on the object path, which changes with setObjectPath or setPeerPath,
        // so those must not change while the node sits in a hashed collection.
        return getObjectPath().hashCode();
    }

    @Override
    public boolean equals(Object ref) {
        if (!(ref instanceof BackupTreeNode))
            return false;
        BackupTreeNode refnode = (BackupTreeNode) ref;
        // Nodes are equal when type and object path match, regardless of name, flags or selection.
        if (refnode.type != type)
            return false;
        else
            return ((BackupTreeNode) ref).getObjectPath().equals(getObjectPath());
    }

    @Override
    public String toString() {
        // The Swing node displays this text, because DefaultMutableTreeNode.toString returns its
        // user object's string.
        if (isFile())
            return getName();
        else if (isPlugin()) {
            return getPluginName();
        } else if (getNodeType() == BackupTreeNodeType.COMPUTER)
            return OperatingSystem.local().getComputerTitle();
        else
            return getName();
    }

    public String serialize() {
        StringBuilder result = new StringBuilder();
        result.append(getNodeType().toString());
        result.append(URL_TYPE_SPLIT);
        result.append(getAbsolutePath());
        return result.toString();
    }

    /**
     * Returns the deepest node of the rebuilt chain; ancestors are reachable only through the
     * parent field, because createNode does not insert into the Swing tree.
     */
    public static BackupTreeNode parse(String serialized) throws ParseException {
        if (serialized == null)
            return null;
        serialized = serialized.trim();
        if (serialized.length() == 0)
            return null;
        int pos = serialized.indexOf(URL_TYPE_SPLIT);
        String stype = pos >= 0 ? serialized.substring(0, pos) : null;
        // Without "://" the whole text is the path and the type defaults to FILE.
        String path = pos >= 0 ? serialized.substring(pos + 3).trim() : serialized;
        if (stype != null) {
            // Upper-casing lets lower-case type names match the enum constants.
            stype = stype.trim().toUpperCase();
            if (stype.length() == 0)
                stype = null;
        }

        BackupTreeNodeType type;
        try {
            type = stype != null ? BackupTreeNodeType.valueOf(stype) : BackupTreeNodeType.FILE;
        } catch (IllegalArgumentException e) {
            throw new ParseException(e.getMessage(), 0);
        }
        if (path.length() == 0)
            throw new ParseException("Invalid node name", pos >= 0 ? pos + 3 : 0);

        // Removes the root marker written for a nameless root, so "::/::docs" leaves the single
        // element "::docs".
        if (path.startsWith("::/"))
            path = path.substring(3);
        else if (path.startsWith("/"))
            path = path.substring(1);
        // Trailing slashes would otherwise produce an empty last element after split.
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        String[] parts = path.split("/");
        BackupTreeNode result = null;
        for (int i = 0; i < parts.length; i++) {
            PathElement pa = new PathElement(parts[i], type);
            // Each element becomes the child of the previously built node.
            result = pa.createNode(result);
        }
        return result;
    }

    public void addChildren(SelectionNode... nodes) {
        if (nodes == null)
            return;
        MutableTreeNode treeNode = getTreeNode();
        for (SelectionNode node: nodes) {
            if (!(node instanceof BackupTreeNode)) {
                throw new IllegalArgumentException("Only nodes of type " + BackupTreeNode.class.getName() + " may be added as children");
            }
            // Appends at the end; DefaultMutableTreeNode.insert first detaches the child from any
            // previous parent, and children inserted before a rejected node stay attached.
            treeNode.insert(((BackupTreeNode) node).getTreeNode(), treeNode.getChildCount());
        }
    }

    @Override
    public void addChildren(Iterable<SelectionNode> nodes) {
        if (nodes == null)
            return;
        MutableTreeNode treeNode = getTreeNode();
        for (SelectionNode node: nodes) {
            if (node instanceof BackupTreeNode) {
                // Same appending rules as the varargs form.
                treeNode.insert(((BackupTreeNode) node).getTreeNode(), treeNode.getChildCount());
            } else {
                throw new IllegalArgumentException("Only nodes of type " + BackupTreeNode.class.getName() + " may be added as children");
            }
        }
    }

    /**
     * Scanning and child creation are not supported here: listeners are ignored, cleanup reports
     * false and createChild returns null.
     */
    public void addScanListener(FileScanListener listener) {}
    public void removeScanListener(FileScanListener listener) {}
    public boolean cleanup() {return false;}
    public SelectionNode createChild(String name) {return null;}
    public SelectionNode createChild(String name, Object dataObject) {return null;}

    /**
     * Dummy placeholder nodes map to null so callers can skip them; any other node without a
     * SelectionNode throws.
     */
    private SelectionNode getSelectionNode(TreeNode node) {
        if (node instanceof Dummy)
            return null;
        else if (node instanceof SelectionNode)
            return (SelectionNode)node;
        else if (node instanceof DefaultMutableTreeNode) {
            Object tmp = ((DefaultMutableTreeNode) node).getUserObject();
            if (tmp instanceof SelectionNode)
                return (SelectionNode)tmp;
        }
        throw new IllegalStateException("Could not get instance of " + SelectionNode.class.getName() + " from tree node " + node);
   }

    /**
     * Returns the first child whose name or display text matches, so computer nodes also match
     * their computer title and plugins their plugin name.
     */
    public SelectionNode findChild(String name) {
        if (name == null)
            return null;
        try {
            MutableTreeNode treeNode = getTreeNode();
            int count = treeNode.getChildCount();
        for (int i = 0; i < count; ++i) {
            TreeNode child = treeNode.getChildAt(i);
            SelectionNode selnode = null;
            if (child instanceof SelectionNode)
                selnode = (SelectionNode) child;
            else if (child instanceof DefaultMutableTreeNode) {
                Object uo = ((DefaultMutableTreeNode) child).getUserObject();
                if (uo instanceof SelectionNode)
                    selnode = (SelectionNode) uo;
            }
            if (selnode == null) {
                throw new IllegalStateException("Cannot get SelectionNode object from child node");
            } else {
                if (selnode.getName().equals(name) || selnode.toString().equals(name)) {
                    return selnode;
                }
            }
        }
        } catch (IndexOutOfBoundsException e) {
            // Index errors from children changing during the loop are logged and the search
            // returns null.
            Logger.getRootLogger().error(e);
        }
        return null;
    }

    /**
     * Matches by name or display text, not by equals, and removes only the first match.
     */
    public void removeChild(SelectionNode node) {
        if (node == null)
            return;
        try {
            MutableTreeNode treeNode = getTreeNode();
            int count = treeNode.getChildCount();
            for (int i = 0; i < count; ++i) {
                TreeNode child = treeNode.getChildAt(i);
                SelectionNode selnode = null;
                if (child instanceof SelectionNode)
                    selnode = (SelectionNode) child;
                else if (child instanceof DefaultMutableTreeNode) {
                    Object uo = ((DefaultMutableTreeNode) child).getUserObject();
                    if (uo instanceof SelectionNode)
                        selnode = (SelectionNode) uo;
                }
                if (selnode == null) {
                    throw new IllegalStateException("Cannot get SelectionNode object from child node");
                } else {
                    if (selnode.getName().equals(node.getName()) || selnode.toString().equals(node.toString())) {
                        treeNode.remove(i);
                        break;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.getRootLogger().error(e);
        }
    }

    /**
     * Rules are not kept on this node: adding and removing do nothing and the list getters return
     * null.
     */
    public void addRule(SelectionRule rule) {}
    public void removeRule(SelectionRule rule) {}
    public void removeUserRules() {}
    public List<SelectionRule> getAllRules() {return null;}
    public List<SelectionRule> getNodeRules() {return null;}
    public List<SelectionRule> getRulesList() {return null;}
    /**
     * Returns a copy so callers cannot change the node's flags through it.
     */
    public Set<NodeFlag> getAttributes() {
        if (attribs == null)
            return EnumSet.noneOf(NodeFlag.class);
        else
            return EnumSet.copyOf(attribs);
    }
    /**
     * Only plugin, folder, volume and file types map to a flag; setSelection adds these to the
     * selection flags.
     */
    public Set<NodeFlag> getNodeTypeAttributes() {
        switch (type) {
            case PLUGIN:
                return EnumSet.of(NodeFlag.PLUGIN);
            case FOLDER:
                return EnumSet.of(NodeFlag.FOLDER);
            case VOLUME:
                return EnumSet.of(NodeFlag.VOLUME);
            case FILE:
                return EnumSet.of(NodeFlag.FILE);
            default:
                return EnumSet.noneOf(NodeFlag.class);
        }
    }
    /**
     * Never returns null; no children give an empty array.
     */
    public SelectionNode[] getChildren() {
        List<SelectionNode> result = getChildrenList();
        if (result == null)
            return new SelectionNode[0];
        else
            return result.toArray(new SelectionNode[result.size()]);
    }

    /**
     * Dummy placeholders are left out, and an empty immutable list is returned when there are no
     * children.
     */
    @Override
    public List<SelectionNode> getChildrenList() {
        TreeNode treeNode = getTreeNode();
        int count = treeNode.getChildCount();
        if (count == 0)
            return Collections.emptyList();
        List<SelectionNode> result = new ArrayList<SelectionNode>(Math.max(count, 5));
        try {
            for (int i = 0; i < count; i++) {
                SelectionNode node = getSelectionNode(treeNode.getChildAt(i));
                if (node != null)
                    result.add(node);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.getRootLogger().error(e);
        }
        return result;
    }

    @Override
    public String getQualifiedName() {
        // Joins encoded names with "/" from the top ancestor down, using getParent at each level.
        BackupTreeNode parent = getParent();
        if (parent != null)
            return parent.getQualifiedName() + "/" + StringUtils.encode(name);
        else
            return StringUtils.encode(name);
    }

    public boolean isVirtual() {
        // Virtual nodes stand in for a peer and take their object path from it.
        return attribs != null && attribs.contains(NodeFlag.VIRTUAL);
    }

    public SelectionNode getPeer(boolean addToBackupSet) {
        // Falls back to this node when it is not virtual or has no peer object, for example after
        // setPeerPath.
        if (isVirtual() && peerNode != null)
            return peerNode;
        else
            return this;
    }

    /**
     * getObjectPath calls this only for virtual nodes, and this calls getObjectPath only for
     * non-virtual ones, so the two never recurse into each other.
     */
    public String getPeerPath() {
        if (isVirtual())
            return peerNodePath;
        else
            return getObjectPath();
    }

    /**
     * A null node clears the peer object but leaves the stored peer path unchanged.
     */
    public void setPeer(BackupTreeNode node) {
        peerNode = node;
        if (node != null)
            peerNodePath = FileUtils.normalizePath(node.getObjectPath());
    }


    /**
     * Keeps only a path, so getPeer returns this node afterward.
     */
    public void setPeerPath(String path) {
        peerNode = null;
        peerNodePath = FileUtils.normalizePath(path);
    }

    /**
     * Merging and scanning only run in the service; here they throw IllegalStateException and sort
     * does nothing.
     */
    @Override
    public void merge(SelectionNode reference, int priority) {
        throw new IllegalStateException(SelectionNode.class.getName() + ".merge() should only be called in service");
    }

    @Override
    public void scanAllChildren(Operation<SelectionNode> operation) {
        throw new IllegalStateException(SelectionNode.class.getName() + ".scanAllChildren() should only be called in service");
    }

    public Iterable<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren) {
        throw new IllegalStateException(SelectionNode.class.getName() + ".scanAllChildren() should only be called in service");
    }

    public List<SelectionNode> scanSelectedChildren(FileScanListener listener) {
        throw new IllegalStateException(SelectionNode.class.getName() + ".scanSelectedChildren() should only be called in service");
    }

    public void sort(Comparator<SelectionNode> comparator) {}

    public void scanChildren(NodeChildFilter filter, Operation<SelectionNode> operation) {
        throw new IllegalStateException(SelectionNode.class.getName() + ".scanAllChildren() should only be called in service");
    }

    /**
     * Orders first by type ordinal, then by name; ordinals 2 and 5 give -3, and a null reference
     * sorts before this node.
     */
    public int compareTo(SelectionNode ref) {
        if (ref == null)
            return 1;
        else {
            int result = getNodeType().ordinal() - ref.getNodeType().ordinal();
            if (result  != 0)
                return result;
            else
                return getName().compareTo(ref.getName());
        }
    }

    /**
     * Parses one "/"-separated element of an absolute path in the form
     * "[flags][*selection]::encodedName[PEER_SPLIT encodedPeer]" and builds the matching node.
     */
    private static class PathElement {
        public final BackupTreeNodeType type;
        public final Set<NodeFlag> attribs;
        public final String name;
        public final SelectionFlagSet selection;
        public final String peerPath;

        public PathElement(String pathElement, BackupTreeNodeType defaultType) throws ParseException {
            // The peer part is cut off first so its encoded text is not searched for "::".
            int ndx = pathElement.indexOf(PEER_SPLIT);
            if (ndx >= 0) {
                this.peerPath = StringUtils.decode(pathElement.substring(ndx + PEER_SPLIT.length()));
                pathElement = pathElement.substring(0, ndx);
            } else
                this.peerPath = null;
            int pos = pathElement.indexOf("::");
            try {
                String stype = pathElement.substring(0, pos);
                this.attribs = extractAttribs(stype, defaultType);
                if (attribs != null && attribs.size() > 0) {
                    // When flags are present, the node type is taken from them instead of the
                    // default type.
                    this.type = NodeFlag.getNodeTypeFlag(attribs);
                } else
                    this.type = defaultType;
                this.name = StringUtils.decode(pathElement.substring(pos + 2));
                this.selection = extractSelection(stype);
            } catch (IllegalArgumentException e) {
                // Library argument errors are rethrown as ParseException at offset 0, which parse
                // lets through to its caller.
                throw new ParseException(e.getMessage(), 0);
            }

        }

        /**
         * Reads the flag text before any '*'; empty text gives the flag of the default type.
         */
        private static Set<NodeFlag> extractAttribs(String text, BackupTreeNodeType defaultType) {
            if (text == null)
                return EnumSet.of(NodeFlag.getInstance(defaultType));
            int pos = text.indexOf('*');
            if (pos >= 0)
                text = text.substring(0, pos);
            if (text.length() == 0)
                return EnumSet.of(NodeFlag.getInstance(defaultType));
            else
                return NodeFlag.parse(text);
        }

        private static SelectionFlagSet extractSelection(String text) {
            if (text == null || text.indexOf('*') < 0)
                return null;
            else
                return SelectionFlagSet.parse(text.substring(text.indexOf('*')));
        }

        public boolean isFile() {
            return type != null && type.isFileOrFolder();
        }

        /**
         * A null name or "/" counts as a volume for file and volume types.
         */
        public boolean isVolume() {
            if (isFile() || type == BackupTreeNodeType.VOLUME) {
                if (name == null || name.equals("/"))
                    return true;
                else
                    return FileUtils.isVolume(name);
            } else
                return false;
        }

        public boolean isRootVolume() {
            return (isFile() || isVolume()) && FileUtils.isVolume(name);
        }


        /**
         * For plugin types the text after PEER_SPLIT is the id, mirroring getAbsolutePath, which
         * writes a plugin id there.
         */
        public BackupTreeNode createNode(BackupTreeNode parent) {
            if (type != null) {
                switch (type) {
                    case PLUGIN:
                    case PLUGIN_NODE:
                    case PLUGIN_ITEM:
                        return new BackupTreeNode(parent, type, name, peerPath, selection, attribs);
                }
            }
            // Other types derive their id and treat the text after PEER_SPLIT as a peer path.
            BackupTreeNode result = new BackupTreeNode(parent, type, name, selection, attribs);
            if (peerPath != null)
                result.setPeerPath(peerPath);
            return result;
        }

        @Override
        public String toString() {
            // Debug form showing type, optional selection and decoded name.
            String sel = selection != null ? "*" + selection.stream() : "";
            return type + sel + "::" + name;
        }
    }

    /**
     * Expandability is a plain flag; nothing in this class changes it besides this setter.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isExpandable() {
        return expandable;
    }
}
