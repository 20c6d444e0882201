/*
 * Immutable record of a value change. The three-argument constructor leaves oldValue null, and the
 * four-argument one takes newValue before oldValue.
 */
package com.jalvelio.util.gui.xuml.controls;

public class ChangeEvent<C, T> {

	public final Object source;
	public final C component;
	public final T oldValue;
	public final T newValue;

	public ChangeEvent(Object source, C component, T newValue) {
		this(source, component, newValue, null);
	}

	public ChangeEvent(Object source, C component, T newValue, T oldValue) {
		this.source = source;
		this.component = component;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}
}
