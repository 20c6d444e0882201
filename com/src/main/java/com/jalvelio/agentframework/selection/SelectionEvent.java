/*
 * Pairs a source with the selected objects. Two events are equal when their sources are equal and
 * their arrays match element by element, and hasChanged relies on that comparison.
 */
package com.jalvelio.agentframework.selection;

import java.util.Arrays;

public class SelectionEvent {
    private final Object      source;
    private final Object[]    selection;
    public SelectionEvent(Object source, Object... selection) {
        // A null source becomes "" and a null selection becomes an empty array, so equals and
        // hashCode never meet null.
        this.source=(source!=null ? source : "");
        this.selection=(selection!=null ? selection : new Object[0]);
    }
    public Object getSource() {
        return source;
    }
    public Object[] getSelection() {
        return selection;
    }
    public boolean hasChanged(Object... previousSelection) {
        // Wraps the previous selection with this event's own source, so only the selected objects
        // are compared; an empty previous selection against an empty one gives false.
        return !(new SelectionEvent(source, previousSelection)).equals(this);
    }
    @Override
    public int hashCode() {
        return source.hashCode()+Arrays.hashCode(selection);
    }
    @Override
    public boolean equals(Object ref) {
      if (!(ref instanceof SelectionEvent)) return false;
      SelectionEvent refEvent=(SelectionEvent)ref;
      return (source.equals(refEvent.source) && Arrays.equals(selection, refEvent.selection));
    }
    @Override
    public String toString() {
        return Arrays.toString(selection);
    }
}
