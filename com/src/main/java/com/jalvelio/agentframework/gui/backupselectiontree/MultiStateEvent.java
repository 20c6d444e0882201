/*
 * Immutable record of a state change: MultiStateHandler.setState creates one with itself as the
 * source, the newly set state and that state's icon from its map.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import javax.swing.Icon;

public class MultiStateEvent<T extends Enum<T>> {
    private final Object source;
    private final T activeState;
    private final Icon activeIcon;
    
    public MultiStateEvent(Object source, T activeState, Icon activeIcon) {
        super();
        this.source = source;
        this.activeState = activeState;
        this.activeIcon = activeIcon;
    }
    
    public Object getSource() {
        return source;
    }
    public T getActiveState() {
        return activeState;
    }
    public Icon getActiveIcon() {
        return activeIcon;
    }
    
}
