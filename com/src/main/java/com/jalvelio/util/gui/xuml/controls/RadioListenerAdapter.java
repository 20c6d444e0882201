package com.jalvelio.util.gui.xuml.controls;

/** Overrides the 'hasChanged' method to specify that a state was set after every action.
 *  (see RadioButtonAccessor)
 * 
 */
public class RadioListenerAdapter<C, T> extends ActionListenerAdapter<C, T> {

	public RadioListenerAdapter(Accessor<C, T> accessor, ChangeListener<C, T> listener) {
		super(accessor, listener);
	}

	/**
	 * Every action event counts as a change; the previous value is never compared.
	 */
	protected boolean hasChanged(C component, T value) {
		//In case of a radio button, the state always changes -- therefore this check is replaced by an
		//unconditional 'true'
		return true;
	}
}
