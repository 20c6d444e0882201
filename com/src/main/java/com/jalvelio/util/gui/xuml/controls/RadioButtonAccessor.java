/*
 * Binds a JRadioButton's selected state, as a Boolean, to the accessor interface. Listeners are
 * wrapped in RadioListenerAdapter and registered as action listeners, so every action on the
 * button is reported as a change.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.awt.event.ActionListener;
import java.net.URISyntaxException;

import javax.swing.JRadioButton;

public class RadioButtonAccessor extends AbstractAccessor<JRadioButton, Boolean, ActionListener> {

	/**
	 * Left empty: a selected flag has no invalid state to check.
	 */
	public void validate(JRadioButton component) throws URISyntaxException {

	}

	public Boolean getValue(JRadioButton component) {
		return component.isSelected();
	}

	public void setValue(JRadioButton component, Object value) {
		Boolean oldValue = getValue(component);
		// The button is set through Cast.toBoolean, while the event's new value comes from
		// Cast.cast, so these two conversions decide what each side sees.
		component.setSelected(Cast.toBoolean(value));
		
		fireChangeEvent(component, oldValue, Cast.cast(value, Boolean.class));
	}

	public void addChangeListener(JRadioButton component, ChangeListener<JRadioButton, Boolean> listener) {
		component.addActionListener(new RadioListenerAdapter<JRadioButton, Boolean>(this, listener));
	}

	public void removeChangeListener(JRadioButton component, ChangeListener<JRadioButton, Boolean> listener) {
		component.removeActionListener(new RadioListenerAdapter<JRadioButton, Boolean>(this, listener));
	}

	protected ActionListener[] getComponentListeners(JRadioButton component) {
		return component.getActionListeners();
	}

}
