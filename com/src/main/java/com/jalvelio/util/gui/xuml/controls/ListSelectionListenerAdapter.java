package com.jalvelio.util.gui.xuml.controls;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes each list selection change to fireChangeEvent with the event source cast to the component
 * type. The event's adjusting flag is not checked, so every event is passed on.
 */
public class ListSelectionListenerAdapter<C,T>  extends AbstractChangeListenerAdapter<C,T> implements ListSelectionListener {

    public ListSelectionListenerAdapter(AccessorFactory<C,T> factory, ChangeListener<C,T> listener) {
        super(factory, listener);
    }

    public ListSelectionListenerAdapter(Accessor<C,T> accessor, ChangeListener<C,T> listener) {
        super(accessor, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(ListSelectionEvent event ) {
        fireChangeEvent((C)event.getSource());        
    }
}
