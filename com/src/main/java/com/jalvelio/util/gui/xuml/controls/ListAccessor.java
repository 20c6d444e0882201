/*
 * Reads and writes the selection of a JList as an array of selected items, and reports selection
 * changes through list selection listeners. setValue clears the selection, selects the items given
 * by index or by equal element, and fires a change event comparing the old selection with the one
 * now read back. Accessor listeners are wrapped in a ListSelectionListenerAdapter.
 */
package com.jalvelio.util.gui.xuml.controls;

import java.lang.reflect.Array;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class ListAccessor extends AbstractAccessor<JList, Object[], ListSelectionListener> {

    @Override
    public void validate(JList component) throws URISyntaxException {
    }

    @Override
    public Object[] getValue(JList component) {
        Object[] result = component.getSelectedValues();
        // No selection reads as null, never as an empty array.
        if (result == null || result.length == 0)
            return null;
        return result;
    }

    @Override
    public void setValue(JList component, Object value) {
        Object[] oldValue = getValue(component);
        // Clearing first means a null value ends with nothing selected, and other values replace
        // the old selection rather than add to it.
        component.getSelectionModel().clearSelection();
        if (value == null) {
            fireChangeEvent(component, oldValue, getValue(component));
            return;
        }

        // An int array is taken as indices, not as items to look up.
        if ((value instanceof int[])) {
            component.setSelectedIndices((int[])value);
            fireChangeEvent(component, oldValue, getValue(component));
            return;
        }
        // A single non-array value is wrapped so one item is handled like a one-item array.
        if (!value.getClass().isArray())
            value = new Object[] { value };

        int itemCount = Array.getLength(value);
        List<Integer> sel = new ArrayList<Integer>(itemCount);

        ListModel dm = component.getModel();
        // Each item is compared by equals with every model element, so an item equal to several
        // elements selects them all.
        for (int i = 0; i < itemCount; i++) {
            Object obj = Array.get(value, i);
            for (int j = 0; j < dm.getSize(); j++) {
                if (obj.equals(dm.getElementAt(j))) {
                    sel.add(Integer.valueOf(j));
                }
            }
        }

        // Example: value {"a","x"} against model ["a","b"] finds only index 0, so this is logged
        // and only "a" is selected.
        if (sel.size() < itemCount)
            Logger.getLogger(ListAccessor.class).error(
                "Not all elements to select was found in JList component");
        int[] indices = new int[sel.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = sel.get(i);
        }
        component.setSelectedIndices(indices);
        // The new value in the event is the selection read back, so it shows what was actually
        // selected.
        fireChangeEvent(component, oldValue, getValue(component));
    }

    @Override
    public void addChangeListener(JList component,
        ChangeListener<JList, Object[]> listener) {
        component.addListSelectionListener(new ListSelectionListenerAdapter<JList,Object[]>(this, listener));
    }

    @Override
    public void removeChangeListener(JList component,
        ChangeListener<JList, Object[]> listener) {
        component.removeListSelectionListener(new ListSelectionListenerAdapter<JList,Object[]>(this, listener));
    }

    @Override
    protected ListSelectionListener[] getComponentListeners(JList component) {
        return component.getListSelectionListeners();
    }
}
