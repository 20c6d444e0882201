package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.awt.event.FocusListener;

import javax.swing.JLabel;

/**
 * Reads and writes a JLabel's text; a label takes no user input, so no listener is attached and no
 * change event is fired.
 */
public class LabelAccessor extends AbstractAccessor<JLabel, String, FocusListener> {

    
    @Override
    public void validate(JLabel component) {
    }

    @Override
    public String getValue(JLabel component) {
        String result = component.getText();
        // Null or whitespace-only text reads as null.
        if(result == null || result.trim().length() == 0)
            return null;
        return result;
    }

    @Override
    public void setValue(JLabel component, Object value) {
        // Setting the text fires no change event, unlike the editable accessors.
        component.setText(Cast.format(value));
    }

    @Override
    public void addChangeListener(JLabel component, ChangeListener<JLabel,String> listener) {
    }

    @Override
    public void removeChangeListener(JLabel component, ChangeListener<JLabel,String> listener) {
    }

    @Override
    protected FocusListener[] getComponentListeners(JLabel component) {
        return new FocusListener[]{};
    }
}
