/*
 * Binds a Spinner's Integer value to the accessor interface. Listeners are wrapped in
 * SwingChangeListenerAdapter and registered as Swing change listeners on the spinner, so each
 * spinner state change reaches them.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.gui.Spinner;
import com.jalvelio.util.type.Cast;

import java.net.URISyntaxException;

public class SpinnerAccessor extends AbstractAccessor<Spinner, Integer, javax.swing.event.ChangeListener> {

	/**
	 * Left empty: nothing is checked for a spinner value.
	 */
	public void validate(Spinner component) throws URISyntaxException {

	}

	public Integer getValue(Spinner component) {
		return component.getValue();
	}

	public void setValue(Spinner component, Object value) {
		Integer oldValue = getValue(component);
		// The spinner receives Cast.toInt of the value, while the event's new value uses Cast.cast
		// to Integer.
		component.setValue(Cast.toInt(value));
		
		fireChangeEvent(component, oldValue, Cast.cast(value, Integer.class));
	}

	public void addChangeListener(Spinner component, ChangeListener<Spinner, Integer> listener) {
		component.addChangeListener(new SwingChangeListenerAdapter<Spinner, Integer>(this, listener));
	}

	public void removeChangeListener(Spinner component, ChangeListener<Spinner, Integer> listener) {
		component.removeChangeListener(new SwingChangeListenerAdapter<Spinner, Integer>(this, listener));
	}

	 protected javax.swing.event.ChangeListener[] getComponentListeners(Spinner component) {
		 return component.getChangeListeners();
	}

}
