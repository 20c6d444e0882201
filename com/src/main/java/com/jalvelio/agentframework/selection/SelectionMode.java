/*
 * Links each selection choice to its NodeFlag and icon, and builds the flag set that records the
 * choice together with its source.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;

import java.util.EnumSet;
import java.util.Set;

import javax.swing.Icon;

public enum SelectionMode {
    INCLUDE         (NodeFlag.INCLUDED, AppImage.INCLUDED_FILE),
    EXCLUDE         (NodeFlag.EXCLUDED, AppImage.EXCLUDED_FILE),
    NOT_APPLICABLE  (null, AppImage.FILE)
    ;
    private final NodeFlag flag;
    private final Icon icon;
    SelectionMode(NodeFlag flag, AppImage icon) {
        this.flag=flag;
        // Each constant's icon is loaded once, when the enum initializes.
        this.icon=ImageCache.getIcon(icon);
    }
    public Set<NodeFlag> getSelectionFlags(NodeFlag source) {
        // NOT_APPLICABLE returns an empty set before the source is checked. Otherwise a null
        // source means USER and a non-source flag throws. For example, INCLUDE with null gives
        // {INCLUDED, USER}.
        if (flag==null) return EnumSet.noneOf(NodeFlag.class);
        if (source==null) source=NodeFlag.USER;
        else if (!source.isSource()) throw new IllegalArgumentException("A source node flag is required");
        switch (flag) {
            case INCLUDED:
            case EXCLUDED:
                return EnumSet.of(flag, source);
            default:
                return EnumSet.noneOf(NodeFlag.class);
        }
    }
    public Icon getIcon() {
        return icon;
    }
}
