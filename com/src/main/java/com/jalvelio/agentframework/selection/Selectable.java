/*
 * Holds a node's selection state: a set of NodeFlag attributes plus a SelectionFlagSet. The state
 * can be read as a Selection or set from a raw flag set.
 */
package com.jalvelio.agentframework.selection;

import java.util.Set;

public interface Selectable {
    public Set<NodeFlag> getAttributes();
    public void addAttribute(NodeFlag attribute);
    public SelectionFlagSet getSelectionFlagSets();
    public void setSelectionFlagSet(SelectionFlagSet userProvidedFlags);
    public Selection getSelection();
    public void setSelection(Selection selection);
    public void setSelectionSet(Set<NodeFlag> selection);
}
