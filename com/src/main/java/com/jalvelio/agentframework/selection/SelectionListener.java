/*
 * A callback that receives a SelectionEvent describing a changed selection.
 */
package com.jalvelio.agentframework.selection;

public interface SelectionListener {
    public void selectionChanged(SelectionEvent event);
}
