/*
 * A leaf tree node labelled "Loading..." that cannot hold children and takes no part in selection:
 * selection getters return null and every setter, addAttribute included, does nothing.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;

import java.util.EnumSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class LoaderDummyNode extends DefaultMutableTreeNode implements Selectable, Dummy {

    private static final long serialVersionUID = -6191575901633746695L;

    public LoaderDummyNode() {
        super("Loading...", false);
    }

    public Set<NodeFlag> getAttributes() {
        // A new set is built on each call, so it always reports just NOT_EXPANDABLE and changes
        // made by callers are not kept.
        return EnumSet.of(NodeFlag.NOT_EXPANDABLE);
    }
    
    public void addAttribute(NodeFlag flag) {
    }

    public Selection getSelection() {
        return null;
    }

    public void setSelection(Selection selection) {
    }
    
    public SelectionFlagSet getSelectionFlagSets() {
        return null;
    }

    public void setSelectionFlagSet(SelectionFlagSet selection) {
    }

    public void setSelectionSet(Set<NodeFlag> flags) {
    }
}
