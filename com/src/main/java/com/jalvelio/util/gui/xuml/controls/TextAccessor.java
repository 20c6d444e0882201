/*
 * Binds a Swing text component's text, as a String, to the accessor interface. Listeners are
 * wrapped in FocusListenerAdapter and registered as focus listeners, so text changes are reported
 * through focus events rather than on each keystroke.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.awt.event.FocusListener;
import java.net.URISyntaxException;

import javax.swing.text.JTextComponent;

public class TextAccessor extends AbstractAccessor<JTextComponent, String, FocusListener> {

	public void validate(JTextComponent component) throws URISyntaxException {

	}
	
	public String getValue(JTextComponent component) {
		String result = component.getText();
	
		// Text that is empty or only whitespace reads as null, e.g. "  " gives null; other text is
		// returned untrimmed, so " a " stays " a ".
		if (result.trim().length()!=0) {
			return result;
		}
		
		return null;
	}

	public void setValue(JTextComponent component, Object object) {
		String oldValue = getValue(component);
		// The field shows Cast.format of the object, while the event's new value is Cast.toString
		// of it, and the two can differ.
		component.setText(Cast.format(object));
		
		fireChangeEvent(component, oldValue, Cast.toString(object));
	}
	
	public void addChangeListener(JTextComponent component, ChangeListener<JTextComponent, String> listener) {
		component.addFocusListener(new FocusListenerAdapter<JTextComponent, String>(this, listener));
	}

	public void removeChangeListener(JTextComponent component, ChangeListener<JTextComponent, String> listener) {
		component.removeFocusListener(new FocusListenerAdapter<JTextComponent, String>(this, listener));
	}

	protected FocusListener[] getComponentListeners(JTextComponent component) {
		return component.getFocusListeners();
	}

}
