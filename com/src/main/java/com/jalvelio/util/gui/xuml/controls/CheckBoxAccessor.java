/*
 * Accesses a JCheckBox's selected state as a Boolean, registering change listeners as
 * action-listener adapters on the checkbox itself.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class CheckBoxAccessor extends AbstractAccessor<JCheckBox, Boolean, ActionListener> {

	@Override
	public void validate(JCheckBox component) {
	}

	public Boolean getValue(JCheckBox component) {
		return component.isSelected();
	}

	public void setValue(JCheckBox component, Object value) {
		Boolean oldValue = getValue(component);
		// Null clears the box. The event reports the converted input as the new value, not the
		// state read back from the box.
		component.setSelected( (value!=null) ? Cast.toBoolean(value) : false);
		fireChangeEvent(component, oldValue, Cast.cast(value, Boolean.class));
	}

	public void addChangeListener(JCheckBox component, ChangeListener<JCheckBox, Boolean> listener) {
		component.addActionListener(new ActionListenerAdapter<JCheckBox, Boolean>(this, listener));
	}

	public void removeChangeListener(JCheckBox component, ChangeListener<JCheckBox, Boolean> listener) {
		// Swing removes listeners by equals, and the adapter equals any adapter wrapping the same
		// listener, so this new instance removes the one added earlier.
		component.removeActionListener(new ActionListenerAdapter<JCheckBox, Boolean>(this, listener));
	}

	@Override
	protected ActionListener[] getComponentListeners(JCheckBox component) {
		return component.getActionListeners();
	}
}
