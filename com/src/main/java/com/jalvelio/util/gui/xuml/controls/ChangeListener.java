package com.jalvelio.util.gui.xuml.controls;

/**
 * Callback invoked with a ChangeEvent when a component's value changes.
 */
public interface ChangeListener<C, T> {

	public void valueChanged(ChangeEvent<C, T> event);
}
