package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.invoke.constructs.IdentityTransform;
import com.jalvelio.util.invoke.constructs.Transform;

import java.util.Collections;
import java.util.List;

/**
 * Transform that sets the selection flag set of queries to that of the matching node in a source list,
 * which is searched according to <code>{@link SelectionNode#DEFAULT_COMPARATOR}</code>.
 */
public class CopySelectionTransform implements Transform<SelectionNode, SelectionNode> {
    /**
     * Held by reference; a forced sort reorders the caller's list in place.
     */
    private final List<SelectionNode> source;
    /**
     * True by default, so an unsorted source gives undefined binarySearch results unless
     * setSorted(false) is called.
     */
    private boolean sorted = true;

    /**
     * Creates a new <code>CopySelectionTransform</code> with the specified source list.
     * @param source the source list to use
     */
    public CopySelectionTransform(List<SelectionNode> source) {
        this.source = source;
    }

    /**
     * Returns whether the transform's source list is considered sorted.
     * @return whether the transform's source list is considered sorted.
     */
    public boolean isSorted() {
        return sorted;
    }

    /**
     * Overrides the "sorted" status of the source list.
     * The default is true.
     * @param sorted the sorted status to set; false to force a sort when the first match is performed, true to stop
     * the sort from occurring.
     */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    /**
     * Transforms the match target's selection flag set to the value of a source node matching it.
     * This implementation makes the assumption that the source list is sorted in the same order as the queries.
     */
    @Override
    public SelectionNode transform(SelectionNode node) {
        // Sorted at most once, on the first transform after setSorted(false).
        if (!sorted) {
            Collections.sort(source, SelectionNode.DEFAULT_COMPARATOR);
            sorted = true;
        }

        // A negative position means no match; the node is returned unchanged.
        int pos = Collections.binarySearch(source, node, SelectionNode.DEFAULT_COMPARATOR);
        if (pos < 0) {
            return node;
        }

        SelectionNode sourceNode = source.get(pos);
        // The same instance needs no copy; otherwise the node gets a new flag set built from the
        // source node's.
        if (sourceNode != node) {
            node.setSelectionFlagSet(new SelectionFlagSet(sourceNode.getSelectionFlagSets()));
        }
        return node;
    }

    /**
     * Returns a new <code>CopySelectionTransform</code> with the specified source list; if the list is empty or
     * does not exist, this method returns <code>{@link IdentityTransform#identity()}</code>.
     * @param source the source list to use
     * @return a new <code>CopySelectionTransform</code> with the specified source list.
     */
    public static Transform<SelectionNode, SelectionNode> newTransform(List<SelectionNode> source) {
        return ((source == null) || (source.size() == 0)) ? IdentityTransform.identity() : new CopySelectionTransform(source);
    }
}
