package com.jalvelio.util.gui.xuml.controls;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes each item state change, such as a selection or deselection, to fireChangeEvent with the
 * event source cast to the component type.
 */
public class ItemListenerAdapter<C,T> extends AbstractChangeListenerAdapter<C,T> implements ItemListener {

    public ItemListenerAdapter(AccessorFactory<C,T> factory, ChangeListener<C,T> listener) {
        super(factory, listener);
    }

    public ItemListenerAdapter(Accessor<C,T> accessor, ChangeListener<C,T> listener) {
        super(accessor, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void itemStateChanged(ItemEvent event) {
        fireChangeEvent((C)event.getSource());
    }
}
