/*
 * Computes and spreads inclusion and exclusion flags across a selection tree whose nodes may be
 * Swing tree nodes, BackupTreeNodes, SelectionNodes or Files. Small type-switching helpers turn
 * each of these into a parent, a list of children or a Selectable. A full update first recomputes
 * a node's own flags from its rules, its parent's filters and its inherited flags. It then walks
 * up through the ancestors to rebuild their partial, upstream-calculated state, and only after
 * that pushes downstream flags into the subtree. The same tree is also searched and extended by
 * path, converted to BackupTreeNodes, read from and written to XML nodes, and saved as key=value
 * text.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.gui.backupselectiontree.Dummy;
import com.jalvelio.agentframework.selection.nodes.ComputerNode;
import com.jalvelio.agentframework.selection.nodes.FileSystemNode;
import com.jalvelio.agentframework.selection.nodes.NodeFactory;
import com.jalvelio.agentframework.selection.nodes.PluginItemNode;
import com.jalvelio.agentframework.selection.nodes.PluginRootNode;
import com.jalvelio.agentframework.selection.nodes.RootNode;
import com.jalvelio.agentframework.selection.nodes.ScheduleNode;
import com.jalvelio.agentframework.selection.nodes.VirtualFileSystemNode;
import com.jalvelio.agentframework.selection.nodes.XmlNodeSelector;
import com.jalvelio.util.Empty;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;
import com.sun.org.apache.xerces.internal.impl.xpath.regex.ParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Contains utility methods to manage selections
 */
public class SelectionUtils {


    /**
     * Used only by updateSelectionObject, which logs any RuntimeException here before rethrowing
     * it; other helpers log through the root logger.
     */
    private static Logger log4j = Logger.getLogger(SelectionUtils.class);

    /**
     * Shared singleton through which getAttributes reads, and setNodeSelection writes, the
     * inclusion state of XML nodes.
     */
    private static final XmlNodeSelector selector = XmlNodeSelector.getInstance();



    /**
     * Returns the logical parent for each supported node kind, or null for null or unknown types,
     * which ends the recursive upstream walks. For a TreeNode, a parent that is itself the tree
     * root is reported as null, so walks stop below the root. For example, a top-level node whose
     * parent has no parent yields null.
     */
    private static Object getParent(Object node) {
        if (node == null)
            return null;

        if (node instanceof TreeNode) {
            TreeNode result = ((TreeNode)node).getParent();
            if (result == null || result.getParent() == null) // Root
                return null;
            else
                return result;
        }

        if (node instanceof BackupTreeNode) {
            return ((BackupTreeNode)node).getParent();
        }

        if (node instanceof SelectionNode) {
            return ((SelectionNode)node).getParent();
        }

        if (node instanceof File)
            return ((File)node).getParentFile();

        return null;
    }



    /**
     * Returns children as a plain array so the recursive walks can treat every node kind alike.
     * For null, unknown types and childless TreeNodes the result is an empty array. For a File it
     * is File.listFiles(), which is null when the file is not a directory.
     */
    private static Object[] getChildren(Object node) {
        if (node == null)
            return new Object[0];

        if (node instanceof TreeNode) {
            TreeNode tnode = (TreeNode)node;
            int count = tnode.getChildCount();

            if (count == 0)
                return new Object[0];

            List<Object> result = new ArrayList<Object>(count);
            // If getChildAt throws part way through, the error is logged and the children gathered
            // so far are returned.
            try {
                for (int i = 0; i < count; i++)
                    result.add(tnode.getChildAt(i));
            }
            catch (IndexOutOfBoundsException ex) {
                Logger.getRootLogger().error(ex);
            }
            return result.toArray();
        }

        if (node instanceof BackupTreeNode) {
            List<SelectionNode> children = ((BackupTreeNode)node).getChildrenList();
            return children != null ? children.toArray() : new Object[0];
        }

        if (node instanceof SelectionNode) {
            List<SelectionNode> result = ((SelectionNode)node).getChildrenList();
            return result != null ? result.toArray() : new Object[0];
        }

        if (node instanceof File)
            return ((File)node).listFiles();

        return new Object[0];
    }



    /**
     * Unwraps the item step by step until it reaches a Selectable: a TreePath becomes its last
     * component, a DefaultMutableTreeNode its user object and a BackupTreeNode its wrapped object.
     * For example, a TreePath ending in a DefaultMutableTreeNode that holds a SelectionNode
     * resolves in three calls. A Dummy anywhere in the chain gives null. A wrapper holding null,
     * or any other type, throws IllegalArgumentException through the null check or the final
     * throw.
     */
    public static Selectable getSelectable(Object item) {
        if (item == null)
            throw new IllegalArgumentException("Item argument is required");

        if (item instanceof Dummy)
            return null;

        if (item instanceof Selectable)
            return (Selectable)item;

        if (item instanceof TreePath)
            return getSelectable(((TreePath)item).getLastPathComponent());

        if (item instanceof DefaultMutableTreeNode)
            return getSelectable(((DefaultMutableTreeNode)item).getUserObject());

        if (item instanceof BackupTreeNode)
            return getSelectable(((BackupTreeNode)item).getObject());

        throw new IllegalArgumentException("Could not get selection on item of type " + item.getClass().getName());
    }




    /**
     * Same unwrapping as getSelectable, but the target must be a SelectionNode. A Selectable that
     * is not one of the accepted wrapper types therefore throws instead of being returned.
     */
    public static SelectionNode getSelectionNode(Object item) {
        if (item == null)
            throw new IllegalArgumentException("Item argument is required");

        if (item instanceof Dummy)
            return null;

        if (item instanceof SelectionNode)
            return (SelectionNode)item;

        if (item instanceof TreePath)
            return getSelectionNode(((TreePath)item).getLastPathComponent());

        if (item instanceof DefaultMutableTreeNode)
            return getSelectionNode(((DefaultMutableTreeNode)item).getUserObject());

        if (item instanceof BackupTreeNode)
            return getSelectionNode(((BackupTreeNode)item).getObject());

        throw new IllegalArgumentException("Could not get selection on item of type " + item.getClass().getName());
    }




    /**
     * Flags that the item reports to its parent. The result is an empty EnumSet when the item
     * resolves to null (a Dummy) or has no flag sets.
     */
    private static Set<NodeFlag> getUpstreamPropagatedFlags(Object item) {
        Selectable sel = getSelectable(item);
        SelectionFlagSet flagSets = sel != null ? sel.getSelectionFlagSets() : null;
        return flagSets != null ? flagSets.getUpstreamFlags() : EnumSet.noneOf(NodeFlag.class);
    }




    /**
     * Flags that the item hands down to its children. Any set carrying INCLUDED or EXCLUDED is
     * rewritten from PERSISTENT to CALC_DOWNSTREAM, so a child does not see the parent's explicit
     * mark as its own. The result is an empty array, not null, when there is nothing to pass.
     */
    private static Set<NodeFlag>[] getDownstreamPropagatedFlags(Object item) {
        Selectable sel = getSelectable(item);
        SelectionFlagSet flagSets = sel != null ? sel.getSelectionFlagSets() : null;

        if (flagSets == null)
            return new Set[0];

        Set<NodeFlag>[] result = flagSets.getDownstreamFlags();
        if (result == null)
            return new Set[0];

        for (Set<NodeFlag> flags : result) {

            // Inherited inclusion or exclusion is passed down as calculated, not persistent
            if (flags.contains(NodeFlag.INCLUDED) || flags.contains(NodeFlag.EXCLUDED)) {
                flags.remove(NodeFlag.PERSISTENT);
                flags.add(NodeFlag.CALC_DOWNSTREAM);
            }
        }

        return result;
    }




    /**
     * Unlike getDownstreamPropagatedFlags, this public variant prepares the parent's downstream
     * sets with NodeFlag.prepareDownstreamFlags. It returns null for a null parent or a parent
     * without flag sets.
     */
    public static Set<NodeFlag>[] getDownstreamFlags(SelectionNode parent) {

        if (parent == null)
            return null;

        SelectionFlagSet sfset = parent.getSelectionFlagSets();
        if (sfset != null) {
            Set<NodeFlag>[] result = sfset.getDownstreamFlags();
            result = NodeFlag.prepareDownstreamFlags(result);
            return result;
        }
        else
            return null;

    }



    /**
     * Returns the node-type flags of the item. A SelectionNode supplies its type attributes
     * directly, and any other Selectable derives them from its Selection's flags.
     */
    public static Set<NodeFlag> getNodeTypeFlags(Object item) {
        Selectable sel = getSelectable(item);

        Set<NodeFlag> result = null;
        if (sel instanceof SelectionNode)
            result = ((SelectionNode)sel).getNodeTypeAttributes();
        else if (sel != null) {
            Selection s = sel.getSelection();
            if (s != null)
                result = NodeFlag.getNodeTypeFlags(s.getFlags());
        }

        // Falls back to {FILE} when no type could be found, including for a Dummy, so callers such
        // as updateSelectionObjectUpstream can rely on a non-empty set.
        return (result == null || result.size() == 0) ? EnumSet.of(NodeFlag.FILE) : result;
    }



    /**
     * Unlike getSelectable, a null item yields null here instead of throwing, and a Selection is
     * returned as it is.
     */
    public static Selection getSelection(Object item) {
        if (item == null)
            return null;

        if (item instanceof Selection)
            return (Selection)item;

        Selectable selectable = getSelectable(item);
        return selectable != null ? selectable.getSelection() : null;
    }

    /**
     * A Dummy, or a wrapper around one, resolves to null and is silently skipped.
     */
    public static void setSelection(Object item, Selection selection) {
        if (item == null)
            throw new IllegalArgumentException("Could not set selection on NULL item");

        Selectable selectable = getSelectable(item);
        if (selectable != null)
            selectable.setSelection(selection);
    }



    /**
     * Unions the upstream flags of all given nodes, leaving out FILTERED and FILTER_APPLIED so
     * that a child's filter state does not show on its parent. If any child is included or
     * excluded, PARTIAL and CALC_UPSTREAM are added. For example, children reporting {INCLUDED}
     * and {} give {INCLUDED, PARTIAL, CALC_UPSTREAM} before the final pass through
     * NodeFlag.getUpstreamFlags. A null array gives an empty set.
     */
    private static Set<NodeFlag> combineUpstreamSelectionFlags(Object[] nodes) {
        EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);

        if (nodes == null)
            return result;

        for (Object child : nodes) {

            Collection<NodeFlag> chflags = getUpstreamPropagatedFlags(child);
            if (chflags != null) {
                chflags.remove(NodeFlag.FILTERED);
                chflags.remove(NodeFlag.FILTER_APPLIED);
                result.addAll(chflags);
            }
        }

        if (result.contains(NodeFlag.INCLUDED) || result.contains(NodeFlag.EXCLUDED)) {
            result.add(NodeFlag.PARTIAL);
            result.add(NodeFlag.CALC_UPSTREAM);
        }

        return NodeFlag.getUpstreamFlags(result);
    }


    /**
     * Returns null for a null or empty collection, and also when no child is included or excluded,
     * so callers can treat null as "nothing selected below".
     */
    public static Set<NodeFlag> combineChildNodeSelections(Collection<? extends Selectable> nodes) {

        if (nodes == null || nodes.size() == 0)
            return null;

        Set<NodeFlag> result = combineUpstreamSelectionFlags(nodes.toArray());

        if (result == null)
            return null;

        // A combined inclusion or exclusion is marked PARTIAL unless it is already FILTERED or
        // PARTIAL. Node-type flags are then stripped, since the result describes the children and
        // not the parent's own type.
        if (result.contains(NodeFlag.INCLUDED) || result.contains(NodeFlag.EXCLUDED)) {
            if (!(result.contains(NodeFlag.FILTERED) || result.contains(NodeFlag.PARTIAL))) {
                result.add(NodeFlag.PARTIAL);
            }
        }
        else {
            return null;
        }

        return NodeFlag.removeNodeTypeFlags(result);
    }



    /**
     * Recursively recomputes the upstream-calculated part of the node's flags from its children,
     * then moves on to its parent. The walk stops at null, a RootNode or a ComputerNode, at
     * SelectionNodes of type SET, COMPUTER, LOG or SCHEDULE or with no type, and at any node whose
     * type maps to no flag. A Dummy is passed over, and the walk goes on from its parent.
     */
    private static void updateSelectionObjectUpstream(Object node) {
        if (node == null || (node instanceof RootNode) || (node instanceof ComputerNode))
            return;

        NodeFlag nodeType;

        if (node instanceof SelectionNode) {
            BackupTreeNodeType type =((SelectionNode)node).getNodeType();
            if (type == null)
                return;

            switch (type) {
            case SET:
            case COMPUTER:
            case LOG:
            case SCHEDULE:
                return;
            default:
                // NodeFlag.getInstance may give null for this type, which ends the walk at the
                // check below.
                nodeType = NodeFlag.getInstance(type);
                break;
            }

        }
        else {
            // getNodeTypeFlags always returns at least one flag
            nodeType = NodeFlag.getTypeFlag(getNodeTypeFlags(node));
        }

        if (nodeType == null)
            return;

        if (node instanceof Dummy) {
            // Dummy nodes carry no selection; continue with the parent
            updateSelectionObjectUpstream(getParent(node));
            return;
        }

        Selectable item = getSelectable(node);
        if (item == null)
            return;


        // Do not update virtual paths
        if ((node instanceof SelectionNode) && isVirtual((SelectionNode)node)) {
            return;
        }


        // A new SelectionFlagSet is built from the stored one and its upstream part cleared, so
        // earlier PARTIAL or CALC_UPSTREAM results do not survive. It is stored back only on the
        // two branches below.
        SelectionFlagSet fs = new SelectionFlagSet(item.getSelectionFlagSets());
        fs.resetUpstream();



        // When the node's own flags are PERSISTENT without INCLUDED, such as an explicit
        // persistent exclusion, nothing is stored for this node. The walk still goes on to the
        // parent.
        Set<NodeFlag> nflags = fs.getNodeFlags();

        // If this node is marked explicitly with some persistence (other than inclusion)
        // do not add upstream flags
        if (nflags != null && nflags.contains(NodeFlag.PERSISTENT) && !nflags.contains(NodeFlag.INCLUDED))
            ;
        else {

            // Add upstream flags if any
            Set<NodeFlag> flags = combineUpstreamSelectionFlags(getChildren(node));
            // With no included or excluded child, only the reset set is stored, which clears any
            // partial state left from an earlier update.
            if (flags == null || !(flags.contains(NodeFlag.INCLUDED) || flags.contains(NodeFlag.EXCLUDED))) {
                item.setSelectionFlagSet(fs);
            }
            else {
                // Capture the SOURCE flags before adding node type flags; default to USER
                Set<NodeFlag> sources = NodeFlag.getSourceFlags(flags);
                if (sources == null || sources.size() == 0)
                    flags.add(NodeFlag.USER);

                // The entry stored under the node's type combines the children's flags, a source
                // (USER by default), the node's own type flags, PARTIAL and CALC_UPSTREAM. For
                // example, a FOLDER whose children give {INCLUDED} with no source flag gets an
                // entry that includes INCLUDED, USER, FOLDER, PARTIAL and CALC_UPSTREAM.
                flags.addAll(getNodeTypeFlags(node));
                flags.add(NodeFlag.PARTIAL);
                flags.add(NodeFlag.CALC_UPSTREAM);
                // Upstream selection should not contain downstream flags
                flags.remove(NodeFlag.CALC_DOWNSTREAM);
                flags.remove(NodeFlag.PERSISTENT);
                fs.set(nodeType, flags);
                flags = null;
                item.setSelectionFlagSet(fs);
            }
        }

        // Every node updated here passes the walk to its parent; getParent returns null at the
        // tree root.
        updateSelectionObjectUpstream(getParent(node));
    }






    /**
     * Public entry point that walks from the given node up through its ancestors without touching
     * any descendants.
     */
    public static void updateSelectionUpstream(Selectable node) {
        updateSelectionObjectUpstream(node);
    }






    /**
     * Recursively rebuilds the downstream part of each node's flags from what its parent passes
     * in, then recurses into the children. A Dummy or a VirtualFileSystemNode stops the descent
     * for its whole subtree. A RootNode passes an empty array to its children, so nothing is
     * inherited from the root itself.
     */
    private static void updateSelectionDownstream(Object node, Set<NodeFlag>[] propagatedFlags) {
        if (node == null)
            return;

        if (node instanceof Dummy) {
            return;
        }


        if (node instanceof RootNode) {
            Set<NodeFlag>[] clean = new Set[0];
            for (Object child : getChildren(node))
                updateSelectionDownstream(child, clean);
            return;
        }


        if (node instanceof VirtualFileSystemNode) {
            return;
        }


        Selectable item = getSelectable(node);
        if (item == null)
            return;


        NodeFlag type;
        if (item instanceof SelectionNode) {
            SelectionNode snode = (SelectionNode)item;
            type = NodeFlag.getInstance(snode.getNodeType());
        }
        else {
            // Items that are not SelectionNodes take their type from their attribute flags.
            type = NodeFlag.getTypeFlag(item.getAttributes());
        }


        // Downstream flags from an earlier pass are cleared before the parent's new ones are
        // merged in.
        SelectionFlagSet fs = new SelectionFlagSet(item.getSelectionFlagSets());
        if (fs != null)
            fs.resetDownstream();
        else
            fs = new SelectionFlagSet();



        // Add downstream flags propagated from the parent
        if (propagatedFlags != null && propagatedFlags.length > 0) {
            fs.merge(type, propagatedFlags, NodeFlag.CALC_DOWNSTREAM);
        }



        if (item instanceof SelectionNode) {
            SelectionNode snitem = (SelectionNode)item;

            // The node's own rule book is applied to the node itself, or to its file when it is a
            // FileProxy. In updateSelectionObject it is the parent's rule book that is applied to
            // the item.
            SelectionRuleBook rules = new SelectionRuleBook(snitem, snitem.getAllRules());
            Set<NodeFlag> filterFlags = null;

            if (item instanceof FileProxy) {
                filterFlags = rules.apply(((FileProxy)item).getFile());
            }
            else {
                filterFlags = rules.apply(snitem);
            }

            // Only a non-empty rule result replaces the entry for this type; an empty set leaves
            // the merged flags as they are.
            if (filterFlags != null && filterFlags.size() > 0) {
                fs.set(type, filterFlags);
            }

        }

        item.setSelectionFlagSet(fs);

        // The children receive this node's downstream sets after NodeFlag.prepareDownstreamFlags.
        // A null result becomes an empty array, so the children are still reset but inherit
        // nothing.
        Set<NodeFlag>[] pflags = fs.getDownstreamFlags();


        Set<NodeFlag>[] nflags = NodeFlag.prepareDownstreamFlags(pflags);
        if (nflags == null)
            nflags = new Set[0];


        for (Object child : getChildren(node)) {
            updateSelectionDownstream(child, nflags);
        }

    }





    /**
     * Starts a downstream pass with no inherited flags for the starting node.
     */
    public static void updateSelectionDownstream(Selectable node) {
        updateSelectionDownstream(node, null);
    }



    /**
     * TreeNode variant; the starting node inherits nothing and its Swing children are walked
     * through getChildren.
     */
    public static void updateSelectionDownstream(TreeNode node) {
        updateSelectionDownstream(node, null);
    }






    /**
     * Returns the parent's downstream sets with INCLUDED and EXCLUDED rewritten as CALC_DOWNSTREAM
     * instead of PERSISTENT.
     */
    public static Set<NodeFlag>[] getDownstreamSelection(Selectable parent) {
        return getDownstreamPropagatedFlags(parent);
    }



    /**
     * Returns the node's own rule list, or null when the list is empty. Items that are not
     * SelectionNodes make getSelectionNode throw; that exception is caught here and also gives
     * null.
     */
    private static List<SelectionRule> getRules(Object item) {
        SelectionNode node;
        try {
            node = getSelectionNode(item);
        }
        catch (IllegalArgumentException ex) {
            return null;
        }

        if (item == null)
            return null;

        List<SelectionRule> rules = node.getRulesList();

        return (rules == null || rules.size() == 0) ? null : rules;
    }




    /**
     * Turns a rule list into flags, but only when the context runs as a service; otherwise it
     * returns null. Hidden rules and rules without flags are skipped, and a rule with both
     * PROFILED and INCLUDED also adds SOME_PROFILED_FILTER. For example, {INCLUDED, PROFILED,
     * PERSISTENT} plus {FILE} gives {INCLUDED, PROFILED, SOME_PROFILED_FILTER, FILE}.
     */
    private static Set<NodeFlag> getRuleFlags(List<SelectionRule> rules) {

        if (!Manager.getInstance().getContext().isService()) {
            return null;
        }

        if (rules == null || rules.size() == 0)
            return null;

        Set<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
        for (SelectionRule rule : rules) {

            if (rule == null || rule.getSelectionFlags() == null || rule.isHidden())
                continue;


            Set<NodeFlag> flags = rule.getSelectionFlags();

            if (flags == null)
                continue;


            if (flags.contains(NodeFlag.PROFILED) && flags.contains(NodeFlag.INCLUDED)) {
                result.add(NodeFlag.SOME_PROFILED_FILTER);
            }

            result.addAll(flags);
        }

        // Rule flags are never persistent. A result with neither INCLUDED nor EXCLUDED is cleared
        // to an empty set, which callers treat as "no rule effect".
        result.remove(NodeFlag.PERSISTENT);
        if (!(result.contains(NodeFlag.INCLUDED) || result.contains(NodeFlag.EXCLUDED)))
            result.clear();
        else
            // Remove downstream flags if calculated from rules
            result.remove(NodeFlag.CALC_DOWNSTREAM);

        return result;
    }






    /**
     * True when SelectionFlagSet.getFinalSelection, called with false, yields a non-empty set; a
     * null result counts as false.
     */
    private static boolean hasFinalSelection(Set<NodeFlag>[] flagsets) {

        Set<NodeFlag> tmp = SelectionFlagSet.getFinalSelection(flagsets, false);
        return tmp != null ? tmp.size() > 0 : false;

    }





    /**
     * Performs a full update of one item. Its calculated upstream and downstream flags are reset,
     * its own rule flags re-added (services only), and its parent's rule book applied to it.
     * Inherited flags from the parent are merged and the set is stored. After that the item's
     * ancestors are updated, and then every child is updated downstream. Any RuntimeException is
     * logged and rethrown.
     */
    private static void updateSelectionObject(Object item) {

        try {


            Selectable sel = getSelectable(item);

            // Unlike the walks, a Dummy item is not skipped here: getSelectable returns null for
            // it and this throws.
            if (sel == null)
                throw new IllegalArgumentException("Could not determine Selectable interface for object of type " + item.getClass().getName());


            SelectionFlagSet sfset = sel.getSelectionFlagSets();



            // In a service context FILTERED state is reset as well, because the rule flags are
            // recomputed just below.
            if (sfset != null) {
                sfset.resetUpstream();
                sfset.resetDownstream();
                if (Manager.getInstance().getContext().isService())
                    sfset.resetFiltered();
            }
            else
                sfset = new SelectionFlagSet();



            Set<NodeFlag> flags = sfset.getNodeFlags();
            if (flags == null)
                flags = EnumSet.noneOf(NodeFlag.class);

            NodeFlag type = NodeFlag.getTypeFlag(sel.getAttributes());

            // Add filter flags but ONLY for services
            Set<NodeFlag> ruleFlags = getRuleFlags(getRules(item));
            if (ruleFlags != null && ruleFlags.size() > 0) {
                sfset.set(type, ruleFlags);
            }


            // getParent gives null for items directly under a Swing tree root, so those take the
            // branches without inheritance.
            Object parent = getParent(item);

            if (parent != null) {


                Selectable psel = getSelectable(parent);

                // Now add filters applied by parent
                if (psel instanceof SelectionNode) {
                    SelectionNode snparent = (SelectionNode)psel;
                    SelectionRuleBook rules = new SelectionRuleBook(snparent, snparent.getAllRules());
                    Set<NodeFlag> filterFlags = null;

                    if (sel instanceof FileProxy) {
                        filterFlags = rules.apply(((FileProxy)sel).getFile());

                    }
                    else if (sel instanceof SelectionNode) {
                        filterFlags = rules.apply((SelectionNode)sel);
                    }

                    if (filterFlags != null) {
                        sfset.set(type, filterFlags);
                    }
                }


                // Parent flags come with INCLUDED and EXCLUDED rewritten to CALC_DOWNSTREAM, so a
                // merged inclusion never appears persistent on the child.
                Set<NodeFlag>[] inherited = getDownstreamPropagatedFlags(parent);

                if (inherited != null && inherited.length > 0) {
                    // A file only inherits from its parent if the inherited flags hold a final selection
                    if (sel.getAttributes().contains(NodeFlag.FILE) && !hasFinalSelection(inherited)) {
                        // In this case the file keeps only its own flags and any rule flags.
                        inherited = null;
                        sel.setSelectionFlagSet(sfset);
                    }
                    else {
                        sfset.merge(NodeFlag.getTypeFlag(sel.getAttributes()), inherited, NodeFlag.CALC_DOWNSTREAM);
                        sel.setSelectionFlagSet(sfset);
                    }
                }
                else
                    sel.setSelectionFlagSet(sfset);

            }
            else if (item instanceof RootNode) {
                // Do nothing. Nothing should be allowed to be selected in rootnode
            }
            else {
                // An item without a parent that is not a RootNode stores its flags without
                // inheriting anything.
                sel.setSelectionFlagSet(sfset);
            }




            // Upstream updates are processed before downstream updates
            updateSelectionUpstream(sel);

            // Children inherit through getDownstreamPropagatedFlags, which tags inherited
            // inclusion as CALC_DOWNSTREAM. Deeper levels use NodeFlag.prepareDownstreamFlags
            // inside updateSelectionDownstream.
            Set<NodeFlag>[] downstreamFlags = getDownstreamPropagatedFlags(item);

            for (Object child : getChildren(item)) {
                updateSelectionDownstream(child, downstreamFlags);
            }



        }
        catch (RuntimeException ex) {
            log4j.warn("Exception", ex);
            throw ex;
        }
    }








    /**
     * Full update of a Selectable, with upstream and downstream propagation.
     */
    public static void updateSelection(Selectable item) {
        updateSelectionObject(item);
    }



    /**
     * Full update starting from a Swing TreeNode, which is resolved to its Selectable through the
     * user object.
     */
    public static void updateSelection(TreeNode item) {
        updateSelectionObject(item);
    }




    /**
     * Full update starting from a BackupTreeNode, which is resolved through its wrapped object.
     */
    public static void updateSelection(BackupTreeNode item) {
        updateSelectionObject(item);
    }



    /**
     * Records the current Selection of the node and each of its ancestors, keyed by node, for
     * before-and-after comparison.
     */
    private static void getSelectionStateUpstream(SelectionNode node, Map<SelectionNode, Selection> result) {

        if (node == null)
            return;

        result.put(node, node.getSelection());
        getSelectionStateUpstream(node.getParent(), result);
    }





    /**
     * Records the current Selection of the node and its whole subtree, in pre-order.
     */
    private static void getSelectionStateDownstream(SelectionNode node, Map<SelectionNode, Selection> result) {

        if (node == null)
            return;

        result.put(node, node.getSelection());

        List<SelectionNode> children = node.getChildrenList();
        if (children == null)
            return;


        for (SelectionNode child : children)
            getSelectionStateDownstream(child, result);
    }






    /**
     * Reports the nodes whose Selection differs between the two snapshots. Values are compared by
     * reference, not with equals, and a node found in only one map counts as changed. If either
     * map is null or empty, every key of the other is returned.
     */
    private static Collection<SelectionNode> getChangedSelections(Map<SelectionNode, Selection> sel1, Map<SelectionNode, Selection> sel2) {

        if (sel1 == null || sel1.size() == 0)
            return sel2 != null ? sel2.keySet() : Collections.EMPTY_LIST;

        if (sel2 == null || sel2.size() == 0)
            return sel1 != null ? sel1.keySet() : Collections.EMPTY_LIST;

        // Initial capacity kept between 10 and 100: sizes 3 and 4 give 10, sizes 80 and 80 give
        // 100.
        int size = Math.max(10, Math.min(sel1.size() + sel2.size(), 100));
        Set<SelectionNode> result = new LinkedHashSet<SelectionNode>(size);

        for (Map.Entry<SelectionNode, Selection> node : sel1.entrySet()) {
            if (!sel2.containsKey(node.getKey())) {
                result.add(node.getKey());
                continue;
            }

            Selection ref = sel2.get(node.getKey());
            if (node.getValue() != ref)
                result.add(node.getKey());
        }



        for (Map.Entry<SelectionNode, Selection> node : sel2.entrySet()) {
            if (!sel1.containsKey(node.getKey())) {
                result.add(node.getKey());
                continue;
            }

            Selection ref = sel1.get(node.getKey());
            if (node.getValue() != ref)
                result.add(node.getKey());
        }

        return result;
    }







    /**
     * Updates selection, both up and downstream
     * @param item The node to update downstream selection from. The item itself is updated also
     * @param persistence Not used
     * @return The nodes, other than the item itself, whose selection changed during the update
     */
    public static SelectionNode[] updateSelection(SelectionNode item, Map<SelectionNode, Selection> persistence) {
        // Snapshots of the ancestors and subtree are taken around the update so the changed nodes
        // can be found by comparison.
        Map<SelectionNode, Selection> before = new LinkedHashMap<SelectionNode, Selection>();
        getSelectionStateUpstream(item, before);
        getSelectionStateDownstream(item, before);


        // Do the update
        updateSelectionObject(item);



        Map<SelectionNode, Selection> after = new LinkedHashMap<SelectionNode, Selection>();
        getSelectionStateUpstream(item, after);
        getSelectionStateDownstream(item, after);

        before.remove(item);
        Collection<SelectionNode> changed = getChangedSelections(before, after);
        return changed != null ? changed.toArray(new SelectionNode[changed.size()]) : new SelectionNode[0];
    }


    /**
     * Full update of a SelectionNode without collecting changed nodes.
     */
    public static void updateSelection(SelectionNode item) {
        updateSelectionObject(item);
    }



    /**
     * Full update of the node at the end of the path.
     */
    public static void updateSelection(TreePath path) {
        updateSelectionObject(path.getLastPathComponent());
    }




    /**
     * Converts a node to a BackupTreeNode, converting its parent chain first so each result is
     * attached to its converted parent. The map is shared across calls, so a common ancestor is
     * created only once. A RootNode maps to null, which gives top-level nodes a null parent, and a
     * node that is already a BackupTreeNode is returned as it is.
     */
    private static BackupTreeNode toBackupTreeNode(SelectionNode node, Map<SelectionNode, BackupTreeNode> existing) {
        if (node == null || node instanceof BackupTreeNode)
            return (BackupTreeNode)node;

        if (node instanceof RootNode)
            return null;

        BackupTreeNode result = existing.get(node);
        if (result != null)
            return result;


        BackupTreeNode parent = toBackupTreeNode(node.getParent(), existing);
        result = new BackupTreeNode(parent, node.getNodeType(), node.getName(), node.getSelectionFlagSets());
        existing.put(node, result);
        return result;
    }



    /**
     * Nodes that convert to null, such as null entries or a RootNode, are left out, so the result
     * can be shorter than the input.
     */
    public static BackupTreeNode[] toBackupTreeNodes(SelectionNode... nodes) {
        if (nodes == null || nodes.length == 0)
            return new BackupTreeNode[0];


        List<BackupTreeNode> result = new ArrayList<BackupTreeNode>(nodes.length);
        // Contains all nodes created so we do not create same node twice
        Map<SelectionNode, BackupTreeNode> existing = new HashMap<SelectionNode, BackupTreeNode>(result.size());

        for (SelectionNode node : nodes) {
            BackupTreeNode btnode = toBackupTreeNode(node, existing);
            if (btnode != null)
                result.add(btnode);
        }
        return result.toArray(new BackupTreeNode[result.size()]);
    }




    /**
     * Parses text of lines in the form key=value into a map. Each key is trimmed and passed to
     * StringUtils.decode, and each value to Selection.parse. A null text gives an empty map, and
     * for a duplicate key the later line wins.
     */
    public static Map<String, Selection> parseSelectionSet(String text) {
        if (text == null) {
            return new HashMap<String, Selection>(5);
        }

        Map<String, Selection> result = new HashMap<String, Selection>(20);
        BufferedReader reader = new BufferedReader(new StringReader(text));

        int pos = 0;
        try {
            String line;
            while((line = reader.readLine()) != null) {
                try {
                    // Skip lines without a key/value pair
                    if (line.indexOf('=') < 0)
                        continue;

                    // split drops trailing empty strings, so "a=" gives one part and is skipped,
                    // while "=b" gives two parts and stores the empty key. "a=b=c" or "a==b" gives
                    // three parts and throws ParseException, which is unchecked and ends the whole
                    // parse.
                    String[] parts = line.split("=");
                    switch (parts.length) {
                    case 0:
                    case 1:
                        continue;
                    case 2:
                        result.put(StringUtils.decode(parts[0].trim()), Selection.parse(parts[1]));
                        break;
                    default: throw new ParseException("Invalid syntax: \"" + line + "\"", pos);
                    }
                }
                finally {
                    // Runs for skipped lines too, so pos tracks the character offset used in
                    // ParseException. The +2 assumes a two-character line ending, as written by
                    // streamSelectionSet; for example, after "a=b" pos moves from 0 to 5.
                    pos += line.length() + 2;
                }
            }
        }
        catch (IOException ex) {
            Logger.getRootLogger().error(ex);
        }

        return result;
    }




    /**
     * Writes the format that parseSelectionSet reads: the encoded key, "=", the streamed Selection
     * and CRLF, in the map's iteration order. Entries with a null key or value are left out, and a
     * null map gives an empty string.
     */
    public static String streamSelectionSet(Map<String, Selection> selectionSet) {
        if (selectionSet == null)
            return "";

        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Selection> sel : selectionSet.entrySet()) {
            if (sel.getKey() == null || sel.getValue() == null)
                continue;

            result.append(StringUtils.encode(sel.getKey()));
            result.append("=");
            result.append(sel.getValue().stream());
            result.append("\r\n");
        }

        return result.toString();
    }





    /**
     * Builds flags from an XML node. INCLUDED or EXCLUDED, each paired with PERSISTENT, comes from
     * the selector, with inclusion checked first. PARTIAL comes from the "partial" attribute,
     * converted by Cast.toBoolean.
     */
    public static Set<NodeFlag> getAttributes(Node node) {
        Map<String, String> props = getNodeAttributes(node);

        EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);


        XmlNodeSelector.Selected selected = selector.getSelection(node);
        if (selected.included()) {
            result.add(NodeFlag.INCLUDED);
            result.add(NodeFlag.PERSISTENT);
        }
        else if (selected.excluded()) {
            result.add(NodeFlag.EXCLUDED);
            result.add(NodeFlag.PERSISTENT);
        }

        if (Cast.toBoolean(props.get("partial")))
            result.add(NodeFlag.PARTIAL);

        return result;
    }




    /**
     * Maps each attribute name of the node, interned, to its value. A node with no attributes
     * yields Empty.getMap().
     */
    public static Map<String, String> getNodeAttributes(Node node) {
        NamedNodeMap attr = node.getAttributes();

        if (attr == null) {
            return Empty.getMap();
        }
        else {
            int count = attr.getLength();
            if (count == 0)
                return Empty.getMap();

            Map<String, String> result = new HashMap<String, String>(count);

            for (int i = 0; i < count; i++) {
                Node attribute = attr.item(i);
                result.put(attribute.getNodeName().intern(), attribute.getNodeValue());
            }

            return result;
        }
    }




    /**
     * Returns null when the XML node carries no flags. When nodeType is given but missing from the
     * flags, every other type flag is replaced by it. For example, {INCLUDED, PERSISTENT} with
     * nodeType FOLDER becomes {INCLUDED, PERSISTENT, FOLDER}.
     */
    public static Selection getNodeSelection(NodeFlag nodeType, Node node) {
        Set<NodeFlag> attribs = getAttributes(node);
        if (attribs == null || attribs.size() == 0)
            return null;
        else {
            if (nodeType != null && !attribs.contains(nodeType)) {
                attribs = NodeFlag.removeNodeTypeFlags(attribs);
                attribs.add(nodeType);
            }


            return Selection.getInstance(attribs);
        }
    }




    /**
     * Writes the flag sets onto the XML node through the shared selector.
     */
    public static void setNodeSelection(Node node, SelectionFlagSet selection) {
        selector.select(node, selection);
    }




    /**
     * Writes the item's current flag sets onto the XML node through the shared selector.
     */
    public static void setNodeSelection(Node node, Selectable item) {
        selector.select(node, item.getSelectionFlagSets());
    }




    /**
     * Recursively clears the selection of the node and its whole subtree. User rules are removed
     * from SelectionNodes, and each flag set is deselected and stored again. A Dummy skips its
     * subtree, and ancestors are not recomputed here.
     */
    public static void deselectTree(Object node) {
        if (node == null || node instanceof Dummy)
            return;


        Selectable sel = getSelectable(node);
        if (sel instanceof SelectionNode) {
            ((SelectionNode)sel).removeUserRules();
        }


        if (sel != null) {
            SelectionFlagSet sfs = sel.getSelectionFlagSets();

            if (sfs != null) {
                sfs.deselect();
                sel.setSelectionFlagSet(sfs);
            }
        }


        // For a File, getChildren may return null, which ends the recursion here.
        Object[] children = getChildren(node);
        if (children == null)
            return;

        for (Object child : children) {
            deselectTree(child);
        }
    }




    /**
     * Prefers the Swing TreeNode attached to the BackupTreeNode, so the walk follows the displayed
     * tree when one exists.
     */
    public static void deselect(BackupTreeNode node) {
        TreeNode tnode = node.getTreeNode();

        if (tnode != null)
            deselectTree(tnode);
        else
            deselectTree(node);
    }




    /**
     * Deselects the SelectionNode and its whole subtree.
     */
    public static void deselect(SelectionNode node) {
        deselectTree(node);
    }



    /**
     * Deselects the Selectable and everything getChildren finds below it.
     */
    public static void deselect(Selectable node) {
        deselectTree(node);
    }





    /**
     * Finds the file system root from the specified branch
     * @param branch The branch to start searching from
     * @param volumeName The volume name to look for
     * @return The matching file system node, or null if none is found
     */
    public static FileSystemNode findFileSystemRoot(SelectionNode branch, String volumeName) {

        // The branch itself may already be the root
        if ((branch instanceof FileSystemNode) && FileUtils.normalizeVolumeName(branch.getName()).equals(volumeName))
            return (FileSystemNode)branch;

        // A branch without children is returned when it is a FileSystemNode, even if its name did
        // not match volumeName.
        SelectionNode[] children = branch.getChildren();
        if (children == null || children.length == 0) { // Reached native system root

            return (branch instanceof FileSystemNode) ? (FileSystemNode)branch : null;
        }



        // The first pass looks only at direct FileSystemNode children, matching each by node type.
        // NETWORK names are compared ignoring case after turning backslashes into slashes and
        // adding a trailing slash, so "\\server\share" and "//server/share/" both become
        // "//server/share/". VOLUME names go through FileUtils.normalizeVolumeName, and other
        // types must match exactly.
        for (SelectionNode ch : children) {

            if (!(ch instanceof FileSystemNode))
                continue;

            switch (ch.getNodeType()) {
            case NETWORK: {
                String volName = volumeName.replaceAll("\\\\", "/");
                String chName = ch.getName().replaceAll("\\\\", "/");
                if (!volName.endsWith("/"))
                    volName += "/";
                if (!chName.endsWith("/"))
                    chName += "/";
                if (chName.equalsIgnoreCase(volName))
                    return (FileSystemNode)ch;
                break;
            }
            case VOLUME: {
                if (FileUtils.normalizeVolumeName(ch.getName()).equals(volumeName))
                    return (FileSystemNode)ch;
                break;
            }
            default: {
                if (ch.getName().equals(volumeName))
                    return (FileSystemNode)ch;
                break;
            }
            }
        }



        // The second pass searches depth first through children that are not file system, plugin
        // or schedule nodes; the first match found is returned.
        for (SelectionNode ch : children) {

            if (ch instanceof FileSystemNode || ch instanceof PluginRootNode || ch instanceof PluginItemNode || ch instanceof ScheduleNode)
            {
                continue;
            }

            FileSystemNode result = findFileSystemRoot(ch, volumeName);
            if (result != null)
                return result;
        }



        return null;

    }




    /**
     * Accepts the root itself or its first direct ComputerNode child; deeper levels are not
     * searched. Throws IllegalStateException when there is neither.
     */
    public static ComputerNode getGlobalComputerNode(SelectionNode root) throws Exception {
        if (root == null)
            throw new IllegalArgumentException("root must be specified");

        if (root instanceof ComputerNode)
            return (ComputerNode)root;

        for (SelectionNode child : root.getChildren()) {
            if (child instanceof ComputerNode) {
                return (ComputerNode)child;
            }
        }


        throw new IllegalStateException("Computer node not found");
    }




    /**
     * Same search as getGlobalComputerNode, but returns the computer node's user instance for the
     * given documents folder.
     */
    public static SelectionNode getComputerNode(SelectionNode root, File userDocumentsFolder) throws Exception {
        if (root == null)
            throw new IllegalArgumentException("root must be specified");

        if (root instanceof ComputerNode) {
            return ((ComputerNode)root).getUserInstance(userDocumentsFolder);
        }

        for (SelectionNode child : root.getChildren()) {
            if (child instanceof ComputerNode) {
                return ((ComputerNode)child).getUserInstance(userDocumentsFolder);
            }
        }


        throw new IllegalStateException("Computer node not found");
    }



    /**
     * Derives the documents folder from the name with ComputerNode.extractUserDocumentsFolder.
     */
    public static SelectionNode getComputerNode(SelectionNode root, String computerNodeName) throws Exception {
        return getComputerNode(root, ComputerNode.extractUserDocumentsFolder(computerNodeName));
    }




    /**
     * Walks up while nodes are of type FOLDER or FILE and reports true at the first node flagged
     * virtual. Any other type, such as a volume, ends the walk with false, so a node is virtual
     * only through an unbroken run of folders and files. For example, a FILE under a virtual
     * FOLDER is virtual.
     */
    public static boolean isVirtual(SelectionNode node) {

        while (node != null) {
            BackupTreeNodeType type = node.getNodeType();
            if (type != BackupTreeNodeType.FOLDER && type != BackupTreeNodeType.FILE)
                return false;

            if (node.isVirtual())
                return true;


            node = node.getParent();
        }

        return false;
    }





    /**
     * Creates path[index] to the end of the path as a chain of children below the branch and
     * returns the last one, or the branch itself when index is past the end. When add is false the
     * new nodes are linked to each other but not attached to the branch. File system branches are
     * passed to buildNewFileSystemNode.
     */
    private static SelectionNode buildNewNode(SelectionNode branch, String[] path, int index, boolean add) throws Exception {

        if (branch == null)
            throw new IllegalArgumentException("branch is required");

        if (branch instanceof FileSystemNode)
            return buildNewFileSystemNode((FileSystemNode)branch, path, index, add);

        SelectionRuleBook ruleBook = new SelectionRuleBook(branch, branch.getAllRules());

        SelectionFlagSet sfs = null;
        boolean virtual = isVirtual(branch);

        // Persistence is removed from the set derived from the branch, so its explicit mark is not
        // copied to the new nodes as their own.
        if (!virtual) {
            sfs = new SelectionFlagSet(branch.getSelectionFlagSets());
            // Remove parent persistence
            sfs.removePersistence();
        }



        if (sfs == null)
            sfs = new SelectionFlagSet();


        SelectionNode node = branch;
        // Each new node's set is built from the previous node's set, with the branch's rule book
        // applied to the new node under its type. Nodes below a virtual branch get no flag set.
        for (int i = index; i < path.length; i++) {
            SelectionNode chnode = node.createChild(path[i]);

            if (!virtual) {
                sfs = new SelectionFlagSet(sfs);
                Set<NodeFlag> ruleFlags = ruleBook.apply(chnode);
                if (ruleFlags != null) {
                    sfs.set(chnode.getNodeType(), ruleFlags);
                }

                chnode.setSelectionFlagSet(sfs);
            }

            if (add)
                node.addChildren(chnode);

            node = chnode;
        }


        return node;
    }




    /**
     * Like buildNewNode, but each component is resolved against the real file system and typed
     * FOLDER or FILE from what is on disk. Returns null when the branch has no file or when a
     * component does not exist.
     */
    private static FileSystemNode buildNewFileSystemNode(FileSystemNode branch, String[] path, int index, boolean add) throws Exception {

        if (branch == null)
            throw new IllegalArgumentException("branch is required");

        File dir = branch.getFile();
        if (dir == null)
            return null;



        SelectionRuleBook ruleBook = new SelectionRuleBook(branch, branch.getAllRules());
        SelectionFlagSet sfs = null;

        boolean virtual = isVirtual(branch);
        if (!virtual) {
            // The base set holds only the branch's prepared downstream flags, with persistence and
            // upstream state removed, so new nodes start as inheritors rather than explicit
            // selections.
            sfs = new SelectionFlagSet(branch.getSelectionFlagSets());
            // Remove parent persistence
            sfs.removePersistence();
            sfs.resetUpstream();
            sfs = new SelectionFlagSet(NodeFlag.prepareDownstreamFlags(sfs.getDownstreamFlags()));
        }




        FileSystemNode result = branch;
        File file = dir;
        // As in buildNewNode, the first component resolved here is path[index] itself, resolved
        // against the branch's file.
        for (int ndx = index; ndx < path.length; ndx++) {
            // Resolve each path component against the previous one
            file = NodeFactory.getInstance().createNativeFile(file, path[ndx], null);

            // Nodes already created for earlier components stay attached when add is true, even
            // though null is returned.
            if (file.exists() == false) {
                return null;
            }

            NodeFlag type = file.isDirectory() ? NodeFlag.FOLDER : NodeFlag.FILE;

            FileSystemNode sub = NodeFactory.getInstance().createFileSystemNode(result, file);

            if (!virtual) {
                sfs = new SelectionFlagSet(sfs);
                Set<NodeFlag> ruleFlags = ruleBook.apply(file);
                if (ruleFlags != null)
                    sfs.set(type, ruleFlags);

                sub.setSelectionFlagSet(sfs);
            }

            if (add)
                result.addChildren(sub);

            result = sub;
        }


        return result;
    }



    /**
     * Matches path[index] against the branch name, then recursively against each child for the
     * next component. At the last component it returns the branch's peer, or the branch when it
     * has none. If nothing matches and build is true, the missing part is built from nextIndex,
     * except directly under a computer node.
     */
    public static SelectionNode findSelectionNode(SelectionNode branch, String[] path, int index, boolean build, boolean add) throws Exception {
        if (index < 0 || index >= path.length)
            throw new IllegalArgumentException("Invalid index: " + index);

        if (branch == null || index >= path.length)
            return null;

        String brName = branch.getName().replaceAll("\\\\", "/");
        String pName = path[index].replaceAll("\\\\", "/");

        // Only for UNC-style branch names: both names get a trailing slash, so "//srv/share" and
        // "\\srv\share" compare equal once the slashes are turned.
        if (brName.startsWith("//")) {
            if (!brName.endsWith("/"))
                brName += "/";
            if (!pName.endsWith("/"))
                pName += "/";
        }

        int thisIndex = index;
        // A RootNode is replaced by the user instance of its computer node, chosen from path[0],
        // and the matched position moves one component further.
        if (branch instanceof RootNode) {
            if (index > 0)
                throw new IllegalArgumentException("Index must be 0 if branch is root node");

            // Redirect search to computer node
            branch = getComputerNode(branch, path[index]);
            thisIndex  = index + 1;
        }



        int nextIndex = thisIndex + 1;



        boolean same = isPathNameEqual(pName, brName);
        if (!same) // branch does not match
            return null;


        if (thisIndex == path.length - 1) {
            // Return the peer of the branch if there is one, otherwise the branch
            SelectionNode peer = branch.getPeer(add);
            return peer != null ? peer : branch;
        }


        SelectionNode[] children = branch.getChildren();

        if (children != null && children.length > 0) {
            // Several children may match when names compare case-insensitively; the first non-null
            // recursive result wins.
            for (SelectionNode ch : branch.getChildren()) {
                boolean equals = isPathNameEqual(ch.getName(), path[nextIndex]);
                if (equals) {
                    SelectionNode result = findSelectionNode(ch, path, nextIndex, build, add);
                    if (result != null)
                        return result;
                }
            }
        }



        if (!build)
            return null;


        if (branch instanceof ComputerNode)
            return null;


        return buildNewNode(branch, path, nextIndex, add);
    }



    /**
     * Name comparison follows the operating system: exact where it is case-sensitive, ignoring
     * case otherwise.
     */
    private static boolean isPathNameEqual(String thisName, String thatName) {
        return OperatingSystem.isCaseSensitive() ? thisName.equals(thatName) : thisName.equalsIgnoreCase(thatName);
    }



    /**
     * Returns the prepared downstream flags of the nearest node, starting with the node itself,
     * that carries PERSISTENT. When there is none it returns an empty SelectionFlagSet.
     */
    public static SelectionFlagSet getInheritedSelection(SelectionNode selectionNode) {
        SelectionNode selectedParent = findParentWithSelections(selectionNode);
        if (selectedParent == null) {
            return new SelectionFlagSet();
        }

        Set<NodeFlag>[] flagsSet = selectedParent.getSelectionFlagSets().getDownstreamFlags();
        flagsSet = NodeFlag.prepareDownstreamFlags(flagsSet);
        return new SelectionFlagSet(flagsSet);
    }

    /**
     * The node itself is returned when it is persistently marked; otherwise the search moves up
     * until the parent is null.
     */
    public static SelectionNode findParentWithSelections(SelectionNode selectionNode) {

        if (selectionNode.getSelectionFlagSets() != null
                && selectionNode.getSelectionFlagSets().contains(NodeFlag.PERSISTENT))
        {
            return selectionNode;
        }
        else if (selectionNode.getParent()==  null) {
            return null;
        }

        return findParentWithSelections(selectionNode.getParent());
    }




    /**
     * Finds the first file system selection node corresponding to the path specified
     * @param root The file system node (file System Root node) to perform the search on
     * @param path The path components to search for
     * @param build Indicates whether or not to build missing nodes
     * @param add Indicates whether or not to add file system nodes created
     * @return The existing or created node corresponding to the path specified or NULL if not found
     */
    public static FileSystemNode findFileSystemSelectionNode(FileSystemNode root, String[] path, boolean build, boolean add) throws Exception {
        if (root == null)
            throw new IllegalArgumentException("root must be specified");

        // The whole lookup, including any node building, runs while holding Selection.LOCK.
        synchronized (Selection.LOCK) {

            if (path == null || path.length == 0)
                throw new IllegalArgumentException("Path must have at least one component");

            if ((path == null || path.length == 0) && !(root.getParent() instanceof FileSystemNode))
                return root;




            // A single-component path equal to the root's name (compared exactly, after the slash
            // handling) returns the root directly, provided the root is not nested under another
            // FileSystemNode.
            if (path.length == 1) {
                String tmp1 = path[0].replaceAll("\\\\", "/");
                String tmp2 = root.getName().replaceAll("\\\\", "/");
                if (tmp1.startsWith("//")) {
                    if (!tmp1.endsWith("/"))
                        tmp1 += "/";
                    if (!tmp2.endsWith("/"))
                        tmp2 += "/";
                }

                if (tmp1.equals(tmp2) && !(root.getParent() instanceof FileSystemNode))
                    return root;
            }

            // We cannot just compare the root names since a network share can have names ending with / or not


            int index = 0;
            // The general search compares path[0] with the root's name, then walks down component
            // by component.
            SelectionNode result = findSelectionNode(root, path, index, build, add);


            // A match that is not a FileSystemNode throws IllegalStateException instead of being
            // returned.
            if (result instanceof FileSystemNode)
                return (FileSystemNode)result;
            else if (result != null)
                throw new IllegalStateException("Path " + path + " was expected to map to a file system node");
            else
                return null;
        }
    }





    /**
     * Finds the node for a path of BackupTreeNodes, where each element must match a child by node
     * type and by name. When build is true, missing nodes are created from the element names.
     * Throws IndexOutOfBoundsException for an index outside the path.
     */
    public static SelectionNode findNode(SelectionNode branch, BackupTreeNode[] path, int index, boolean build, boolean add) throws Exception {
        if (index < 0 || index >= path.length) {
            throw new IndexOutOfBoundsException("Path index invalid");
        }

        BackupTreeNode node = path[index];

        // Below the RootNode only children of the element's type are considered, and the first
        // name match decides. A null or unmatched child list gives null, and nothing is built at
        // this level.
        if (branch instanceof RootNode) {
            List<SelectionNode> children = branch.getChildrenList();
            if (children != null) {
                for (SelectionNode child : children) {
                    if (child.getNodeType() != node.getNodeType())
                        continue;

                    boolean equals = isPathNameEqual(child.getName(), node.getName());
                    // A computer child is searched with the same index, since the COMPUTER element
                    // is consumed below; any other child consumes path[index] here.
                    if (equals)
                        if (index == path.length - 1) {
                            return child;
                        }
                        else
                            return findNode(child, path, node.getNodeType() == BackupTreeNodeType.COMPUTER ? index : index + 1, build, add);
                }
            }

            return null;
        }



        // A virtual folder below the computer node may be overlaid on a peer path
        int thisIndex;
        int nextIndex;
        // A COMPUTER element moves to the global computer node and consumes two path elements. If
        // the next element is a virtual folder with a peer path, the search continues in the
        // computer's user instance for that path.
        if (node.getNodeType() == BackupTreeNodeType.COMPUTER) {
            ComputerNode computer = getGlobalComputerNode(branch);
            branch = computer;
            if (branch == null)
                return null;

            if (index == path.length - 1)
                return branch;

            thisIndex = index + 1;
            node = path[thisIndex];

            nextIndex = index + 2;


            if (node.isVirtual() && node.getNodeType() == BackupTreeNodeType.FOLDER) {
                String peerPath = node.getPeerPath();
                if (StringUtils.hasText(peerPath)) {
                    branch = computer.getUserInstance(new File(peerPath));
                }
            }
        }
        else {
            thisIndex = index;
            nextIndex = index + 1;
        }



        List<SelectionNode> children = branch.getChildrenList();
        if (children != null) {
            String nodeName = node.getName();

            // Ensure that UNC paths always end with a single slash
            if (node.getNodeType() == BackupTreeNodeType.NETWORK) {
                nodeName = nodeName.replaceAll("\\\\", "/");
                if (!nodeName.endsWith("/"))
                    nodeName += "/";
            }



            for (SelectionNode child : children) {
                if (child.getNodeType() != node.getNodeType())
                    continue;

                String chName = child.getName();

                if (node.getNodeType() == BackupTreeNodeType.NETWORK) {
                    chName = chName.replaceAll("\\\\", "/");
                    if (!chName.endsWith("/"))
                        chName += "/";
                }

                boolean equals = isPathNameEqual(chName, nodeName);

                if (equals)
                    if (thisIndex == path.length - 1) {
                        return child;
                    }
                    else
                        return findNode(child, path, nextIndex, build, add);
            }
        }



        if (!build)
            return null;


        // buildNewNode takes plain names, so the path elements are reduced to their names.
        String[] spath = new String[path.length];
        for (int i = 0; i < path.length; i++)
            spath[i] = path[i].getName();


        if (branch instanceof ComputerNode)
            return null;


        // path[index] is the first element not found among the branch's children, so building
        // starts with it as the branch's new child.
        return buildNewNode(branch, spath, index, add);
    }




    /**
     * Scans the supplied tree for selected nodes that are not excluded (potential inclusion).
     */
    public static boolean hasPotentialInclusion(SelectionNode node) {
        // Searches depth first. A persistent INCLUDED mark returns true, and a persistent EXCLUDED
        // mark returns false for the whole subtree without looking at its children. Any of the
        // node's rules with INCLUDED also returns true; the rules are checked only when the node
        // has flag sets.
        SelectionFlagSet sfs = node.getSelectionFlagSets();
        if (sfs != null) {
            Set<NodeFlag> sel= sfs.getNodeFlags();
            if (sel != null && sel.contains(NodeFlag.PERSISTENT)) {

                if (sel.contains(NodeFlag.INCLUDED))
                    return true;

                if (sel.contains(NodeFlag.EXCLUDED))
                    return false;
            }

            List<SelectionRule> rules = node.getAllRules();
            if (rules != null) {
                for (SelectionRule rule : rules) {
                    if (rule.getSelectionFlags().contains(NodeFlag.INCLUDED))
                        return true;
                }
            }
        }

        List<SelectionNode> children = node.getChildrenList();
        if (children == null || children.size() == 0)
            return false;


        for (SelectionNode child : children) {
            if (hasPotentialInclusion(child))
                return true;
        }


        return false;
    }



    /**
     * Looks only at the node's own rules from getAllRules, not at its descendants.
     */
    public static boolean hasAtLeastOneIncludeFilter(SelectionNode node) {
        List<SelectionRule> rules = node.getAllRules();
        if (rules != null) {
            for (SelectionRule rule : rules) {
                if (rule.getSelectionFlags().contains(NodeFlag.INCLUDED))
                    return true;
            }
        }

        return false;
    }




    /**
     * True when the node or any descendant is persistently excluded or has a rule carrying
     * EXCLUDED; a null node gives false.
     */
    public static boolean hasExclusionInTreeSegment(SelectionNode node) {
        if (node == null)
            return false;

        SelectionFlagSet sfs = node.getSelectionFlagSets();
        if (sfs != null) {
            Set<NodeFlag> sel= sfs.getNodeFlags();
            if (sel != null && sel.contains(NodeFlag.PERSISTENT) && sel.contains(NodeFlag.EXCLUDED)) {
                return true;
            }

            List<SelectionRule> rules = node.getAllRules();
            if (rules != null) {
                for (SelectionRule rule : rules) {
                    if (rule.getSelectionFlags().contains(NodeFlag.EXCLUDED))
                        return true;
                }
            }
        }

        List<SelectionNode> children = node.getChildrenList();
        if (children == null || children.size() == 0)
            return false;


        for (SelectionNode child : children) {
            if (hasExclusionInTreeSegment(child))
                return true;
        }


        return false;
    }




    /**
     * Counts only an explicit persistent exclusion; an exclusion inherited or calculated without
     * PERSISTENT gives false.
     */
    public static boolean isMarkedExcluded(SelectionNode node) {
        SelectionFlagSet sfs = node.getSelectionFlagSets();
        if (sfs != null) {
            Set<NodeFlag> sel= sfs.getNodeFlags();
            if (sel != null && sel.contains(NodeFlag.PERSISTENT) && sel.contains(NodeFlag.EXCLUDED))
                return true;
        }

        return false;
    }




    /**
     * Counts only an explicit persistent inclusion on this node.
     */
    public static boolean isMarkedInluded(SelectionNode node) {
        SelectionFlagSet sfs = node.getSelectionFlagSets();
        if (sfs != null) {
            Set<NodeFlag> sel= sfs.getNodeFlags();
            if (sel != null && sel.contains(NodeFlag.PERSISTENT) && sel.contains(NodeFlag.INCLUDED))
                return true;
        }

        return false;
    }





    /**
     * Walks up through the ancestors and returns true at the first one persistently marked
     * INCLUDED.
     */
    public static boolean isSelfOrInheritedMarkedIncluded(SelectionNode node) {
        if (node == null)
            return false;

        if (isMarkedInluded(node))
            return true;

        return isSelfOrInheritedMarkedIncluded(node.getParent());

    }






    /**
     * Collects nodes into result and returns how many were added in this subtree. A node asked to
     * add itself does so only when nothing below it was added. The flag is not passed down, so
     * each node's own child loop starts afresh. For example, root → A(A1, A2), B(B1, B2) collects
     * A2 and B2.
     */
    public static int getSingleSiblingLeafNodes(SelectionNode node, boolean includeIfNoChildren, Collection<SelectionNode> result) {
        if (node == null)
            return 0;

        List<SelectionNode> children = node.getChildrenList();

        int added = 0;
        int count = children != null ? children.size() : 0;

        if (children != null && children.size() > 0) {
            int chindex = 0;
            for (SelectionNode child : children) {
                // Only the last child may be included, and only if nothing was added before it
                boolean childIncludeIfNoChildren = (added == 0 && chindex++ >= count - 1);
                added += getSingleSiblingLeafNodes(child, childIncludeIfNoChildren, result);
            }
        }


        // Nothing below this node was added, so include the node itself if requested
        if (includeIfNoChildren && added == 0) {
            result.add(node);
            added++;
        }


        return added;
    }





    /**
     * Runs an upstream update from each collected node, so ancestors' partial state is rebuilt
     * first. A single downstream pass from the root then follows, with nothing inherited at the
     * root.
     */
    public static void recalculateSelectionTree(SelectionNode root) {

        Collection<SelectionNode> leaves = new ArrayList<SelectionNode>();

        getSingleSiblingLeafNodes(root, false, leaves);

        for (SelectionNode leaf : leaves) {
            updateSelectionUpstream(leaf);
        }


        updateSelectionDownstream(root);
    }


}
