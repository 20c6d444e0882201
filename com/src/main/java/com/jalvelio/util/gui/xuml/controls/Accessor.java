package com.jalvelio.util.gui.xuml.controls;

/**
 * Reads, writes, validates and observes one kind of value on components of type C; setValue takes
 * any object and leaves conversion to the implementation.
 */
public interface Accessor<C, T> {

	public void validate(C component) throws Exception;

	public T getValue(C component);
	public void setValue(C component, Object value);
	public void addChangeListener(C component, ChangeListener<C, T> listener);
	public void removeChangeListener(C component, ChangeListener<C, T> listener);
	public ChangeListener<C, T>[] getChangeListeners(C component);
}
