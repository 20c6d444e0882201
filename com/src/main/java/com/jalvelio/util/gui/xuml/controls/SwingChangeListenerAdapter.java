/*
 * Turns Swing ChangeEvents into this package's change notifications for one wrapped listener,
 * built from either an accessor or an accessor factory.
 */
package com.jalvelio.util.gui.xuml.controls;

public class SwingChangeListenerAdapter<C, T> extends AbstractChangeListenerAdapter<C, T>
		implements javax.swing.event.ChangeListener{

	public SwingChangeListenerAdapter(AccessorFactory<C, T> factory, ChangeListener<C, T> listener) {
		super(factory, listener);
	}
	
	public SwingChangeListenerAdapter(Accessor<C, T> accessor, ChangeListener<C, T> listener) {
		super(accessor, listener);
	}

	@SuppressWarnings("unchecked")
	public void stateChanged(javax.swing.event.ChangeEvent event) {
		// The event source is taken to be the bound component; the generic cast is unchecked.
		fireChangeEvent((C)event.getSource());
	}
	
}
