/*
 * Bridges Swing action events to change listeners. Each action reads the value of the event's
 * source component and forwards it only if it differs from the last one seen.
 */
package com.jalvelio.util.gui.xuml.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionListenerAdapter<C, T> extends AbstractChangeListenerAdapter<C, T> implements ActionListener {

	public ActionListenerAdapter(AccessorFactory<C, T> factory, ChangeListener<C, T> listener) {
		super(factory, listener);
	}

	public ActionListenerAdapter(Accessor<C, T> accessor, ChangeListener<C, T> listener) {
		super(accessor, listener);
	}

	public void actionPerformed(ActionEvent event) {
		fireChangeEvent((C) event.getSource());
	}
}
