/*
 * Accesses a JComboBox's selected item, registering change listeners as item-listener adapters.
 * setValue tries looser and looser matches, so a value of another type or case can still select an
 * item.
 */
package com.jalvelio.util.gui.xuml.controls;

import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ComboBoxAccessor extends AbstractAccessor<JComboBox, Object, ItemListener> {

	@Override
	public void validate(JComboBox component) {
	}

	public Object getValue(JComboBox component) {
		return component.getSelectedItem();
	}

	/**
	 * Tries setSelectedItem first, then equals against each item, then a case-insensitive toString
	 * comparison; e.g. the string "yes" selects an item whose toString is "YES". Each path fires
	 * one event with the previous selection as the old value. No match clears the selection and
	 * reports null, and null input clears it directly.
	 */
	public void setValue(JComboBox component, Object value) {
		Object oldValue = getValue(component);
		if (value == null) {
			component.setSelectedIndex(-1);
			fireChangeEvent(component, oldValue, getValue(component));
			return;
		}
		component.setSelectedItem(value);
		if (component.getSelectedIndex()>=0) {
			fireChangeEvent(component, oldValue, getValue(component));
			return;
		}
		for (int i=0; i<component.getItemCount(); i++) {
			Object item = component.getItemAt(i);
			if ((item!=null) && item.equals(value)) {
				component.setSelectedIndex(i);
				fireChangeEvent(component, oldValue, item);
				return;
			}
		}
		//not found:
		//we need to find an object whose toString() equals value.toString(), in that order...
		String svalue = value.toString();
		for (int i=0; i<component.getItemCount(); i++) {
			Object item = component.getItemAt(i);
			String sitem = item.toString();
			if ((svalue!=null) && (sitem!=null)) {
				if (sitem.equalsIgnoreCase(svalue)) {
					component.setSelectedIndex(i);
					fireChangeEvent(component, oldValue, item);
					return;
				}
			} else
				//matches only when both toString() results are null
				if (svalue==sitem) {
					component.setSelectedIndex(i);
					fireChangeEvent(component, oldValue, item);
					return;
				}
		}
		component.setSelectedIndex(-1);
		fireChangeEvent(component, oldValue, null);
	}

	public void addChangeListener(JComboBox component, ChangeListener<JComboBox, Object> listener) {
		component.addItemListener(new ItemListenerAdapter<JComboBox, Object>(this, listener));
	}

	public void removeChangeListener(JComboBox component, ChangeListener<JComboBox, Object> listener) {
		// Works because Swing removes listeners by equals, and adapters compare by the wrapped
		// listener.
		component.removeItemListener(new ItemListenerAdapter<JComboBox, Object>(this, listener));
	}

	@Override
	protected ItemListener[] getComponentListeners(JComboBox component) {
		return component.getItemListeners();
	}
}
