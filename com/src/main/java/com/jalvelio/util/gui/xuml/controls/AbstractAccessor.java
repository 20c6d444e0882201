/*
 * Base for accessors whose change listeners live in the component's own Swing listener list.
 * Subclasses supply that raw list, and only entries that also implement ChangeListener, such as
 * the adapters the accessors register, are treated as change listeners and notified when a value
 * is set.
 */
package com.jalvelio.util.gui.xuml.controls;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class AbstractAccessor<C extends JComponent, T, L> implements Accessor<C, T> {

	protected abstract L[] getComponentListeners(C component);
	public ChangeListener<C, T>[] getChangeListeners(C component) {
		L[] listeners = getComponentListeners(component);
		// Returns an empty array, never null, when the component has no listeners.
		if ((listeners==null) || (listeners.length==0)) {
			return new ChangeListener[0];
		}
		List<ChangeListener<C, T>> result = new ArrayList<ChangeListener<C, T>>(listeners.length);
		for (L l: listeners) {
			if (l instanceof ChangeListener) {
				result.add((ChangeListener) l);
			}
		}
		return result.toArray(new ChangeListener[result.size()]);
	}

	protected void fireChangeEvent(C component, T oldValue, T newValue) {
		ChangeListener<C, T>[] listeners = getChangeListeners(component);
		if ((listeners==null) || (listeners.length==0)) {
			return;
		}
		// Calls each listener's valueChanged directly, so adapters forward the event without their
		// duplicate-value check.
		ChangeEvent<C, T> event = new ChangeEvent<C, T>(this, component, newValue, oldValue);
		for (ChangeListener<C, T> listener: listeners) {
			listener.valueChanged(event);
		}
	}
}
