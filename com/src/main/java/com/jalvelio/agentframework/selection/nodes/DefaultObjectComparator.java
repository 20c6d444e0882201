package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.SelectionNode;

import java.util.Comparator;

/**
 * Comparator for arbitrary objects: selection nodes are compared by name; other objects by an optional
 * pre-comparator, then by priority, then by their string representations.
 */
public class DefaultObjectComparator implements Comparator<Object> {
    private final Comparator<Object> preComparator;
    private final boolean caseSensitive;

    /**
     * Constructor. Constructs a DefaultObjectComparator.
     */
    public DefaultObjectComparator () {
        this(null, false);
    }

    /**
     * Constructor. Constructs a DefaultObjectComparator with the specified case sensitivity.
     * @param caseSensitive defines whether, when comparing string representations of objects, case sensitive comparison methods used.
     */
    public DefaultObjectComparator (boolean caseSensitive) {
        this(null, caseSensitive);
    }

    /**
     * Constructor. Constructs a DefaultObjectComparator
     * @param preComparator comparator to apply before priorities and string representations; may be null
     * @param caseSensitive if true uses case sensitive string comparison
     */
    public DefaultObjectComparator (Comparator<Object> preComparator, boolean caseSensitive) {
        this.preComparator = preComparator;
        this.caseSensitive = caseSensitive;
    }

    /** {@inheritDoc} */
    @Override
    public int compare(Object o1, Object o2) {
        // Nulls sort first: compare(null, x) is -1, compare(x, null) is 1, and two nulls or one
        // object give 0.
        if ((o1 == null) || (o2 == null) || (o1 == o2)) {
            return (o1 == o2) ? 0 : ((o1 == null) ? -1 : 1);
        }

        // Two selection nodes compare by name only; the pre-comparator and priorities are not
        // consulted.
        if ((o1 instanceof SelectionNode) && (o2 instanceof SelectionNode)) {
            return AbstractSelectionNode.NAME_COMPARATOR.compare ((SelectionNode) o1, (SelectionNode)o2);
        }

        // A nonzero pre-comparator result decides; zero falls through to priorities.
        if (preComparator != null) {
            int result = preComparator.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }

        // detect priorities
        if ((o1 instanceof Priority) && (o2 instanceof Priority)) {
            // The lower priority value sorts first, e.g. 1 before 5; equal priorities fall through
            // to strings.
            int p1 = ((Priority) o1).priority(), p2 = ((Priority) o2).priority();
            if (p1 != p2) {
                return (p1 < p2) ? -1 : 1;
            }
        }

        // compare string representations
        String s1 = o1.toString(), s2 = o2.toString();
        // A null toString sorts before a non-null one.
        if ((s1 == null) || (s2 == null)) {
            return (s1 == s2) ? 0 : ((s1 == null) ? -1 : 1);
        }

        return caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
    }
}
