package com.jalvelio.util.gui.xuml.controls;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Turns Swing focus and change events into accessor change events by passing the event source,
 * cast to the component type, to fireChangeEvent. Losing focus or receiving a Swing ChangeEvent
 * reports a change, while gaining focus reports nothing.
 */
public class FocusListenerAdapter<C,T> extends AbstractChangeListenerAdapter<C,T> implements FocusListener {

    
    public FocusListenerAdapter(AccessorFactory<C,T> factory, ChangeListener<C, T> listener) {
        super(factory, listener);
    }

    public FocusListenerAdapter(Accessor<C,T> accessor, ChangeListener<C, T> listener) {
        super(accessor, listener);
    }
    
    @SuppressWarnings("unchecked")
    public void stateChanged(javax.swing.event.ChangeEvent event) {
        fireChangeEvent((C)event.getSource());
    }

    /**
     * Entering a field is not a change; the edit is reported once focus leaves it, in focusLost.
     */
    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void focusLost(FocusEvent event) {
        fireChangeEvent((C)event.getSource());
    }

}
