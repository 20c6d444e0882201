package com.jalvelio.util.gui.xuml.controls;

/**
 * Chooses the accessor to use for a given component class.
 */
public interface AccessorFactory<C, T> {

	public Accessor<C, T> getAccessor(Class<C> componentType);
}
