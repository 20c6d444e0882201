/*
 * Wraps a ChangeListener so it can be registered as a Swing event listener. Subclasses turn
 * component events into fireChangeEvent calls, which read the component's value through either a
 * fixed accessor or one looked up from a factory. An event is forwarded only when that value
 * differs from the last one reported for the same component. Equality and hash follow the wrapped
 * listener, so a freshly built adapter can remove an earlier one.
 */
package com.jalvelio.util.gui.xuml.controls;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class AbstractChangeListenerAdapter<C, T> implements ChangeListener<C, T> {

	private final AccessorFactory<C, T> factory;
	private final Accessor<C, T> accessor;
	private final ChangeListener<C, T> listener;
	/**
	 * Holds the last value forwarded for each component; weak keys let discarded components drop
	 * out.
	 */
	private final Map<C, Object> currentValues = new WeakHashMap<C, Object>(20);

	public AbstractChangeListenerAdapter(AccessorFactory<C, T> factory, ChangeListener<C, T> listener) {
		this.factory = factory;
		this.accessor = null;
		this.listener = listener;
	}

	public AbstractChangeListenerAdapter(Accessor<C, T> accessor, ChangeListener<C, T> listener) {
		this.factory = null;
		this.accessor = accessor;
		this.listener = listener;
	}

	@Override
	public int hashCode() {
		return listener.hashCode();
	}

	@Override
	public boolean equals(Object ref) {
		if (ref==null) {
			return false;
		}
		if (ref instanceof AbstractChangeListenerAdapter) {
			return ((AbstractChangeListenerAdapter) ref).listener.equals(listener);
		}
		// Compares a bare listener with the wrapped one, so the adapter equals the listener it
		// wraps.
		return ref.equals(listener);
	}

	protected T getValue(C component) {
		if (accessor!=null) {
			return accessor.getValue(component);
		} else if (factory!=null) {
			return factory.getAccessor((Class<C>) component.getClass()).getValue(component);
		}
		return null;
	}

	protected void setValue(C component, T value) {
		if (accessor!=null) {
			accessor.setValue(component, value);
		}
		if (factory!=null) {
			factory.getAccessor((Class<C>) component.getClass()).setValue(component, value);
		}
	}

	protected boolean hasChanged(C component, T value) {
		if (!currentValues.containsKey(component)) {
			return true;
		}
		Object currentValue = currentValues.get(component);
		if ((currentValue!=null) && (value!=null)) {
			return !currentValue.equals(value);
		}
		// Both null counts as unchanged; only one null counts as changed.
		return currentValue!=value;
	}

	protected void fireChangeEvent(Object source, C component, T value) {
		ChangeEvent<C, T> event = new ChangeEvent<C, T>(source, component, value);
		if (hasChanged(component, value)) {
			currentValues.put(component, value);
			listener.valueChanged(event);
		}
	}

	protected void fireChangeEvent(Object source, C component) {
		fireChangeEvent(source, component, getValue(component));
	}

	protected void fireChangeEvent(C component) {
		fireChangeEvent(component, component, getValue(component));
	}

	@Override
	public void valueChanged(ChangeEvent<C, T> event) {
		listener.valueChanged(event);
	}
}
