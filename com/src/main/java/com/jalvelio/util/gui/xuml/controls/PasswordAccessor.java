package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.awt.event.FocusListener;
import java.net.URISyntaxException;

import javax.swing.JPasswordField;

/**
 * Reads and writes a JPasswordField's text as a String and reports changes when focus leaves the
 * field. Change listeners are wrapped in a FocusListenerAdapter. setValue stores the formatted
 * value, then fires a change event with the old and new text.
 */
public class PasswordAccessor extends AbstractAccessor<JPasswordField, String, FocusListener> {

    @Override
    public void validate(JPasswordField component) throws URISyntaxException {
    }

    @Override
    public String getValue(JPasswordField component) {
        char[] result = component.getPassword();
        // An empty password reads as null, not as an empty string.
        if (result == null || result.length == 0)
            return null;

        return new String(result);
    }

    @Override
    public void setValue(JPasswordField component, Object value) {
        String oldValue = getValue(component);
        // The field gets Cast.format of the value, while the event gets Cast.toString, so the two
        // need not match.
        component.setText(Cast.format(value));
        fireChangeEvent(component, oldValue, Cast.toString(value));
    }

    @Override
    public void addChangeListener(JPasswordField component,
                                  ChangeListener<JPasswordField, String> listener) {
        component
            .addFocusListener(new FocusListenerAdapter<JPasswordField, String>(this, listener));
    }

    @Override
    public void removeChangeListener(JPasswordField component,
                                     ChangeListener<JPasswordField, String> listener) {
        component
            .removeFocusListener(new FocusListenerAdapter<JPasswordField, String>(this, listener));
    }

    @Override
    protected FocusListener[] getComponentListeners(JPasswordField component) {
        return component.getFocusListeners();
    }

}
