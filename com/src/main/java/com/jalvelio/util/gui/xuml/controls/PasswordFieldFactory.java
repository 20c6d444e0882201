package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.util.Map;

import javax.swing.JPasswordField;

/**
 * Builds JPasswordField components, applies the columns and text properties, and reads the field's
 * characters as a String.
 */
public class PasswordFieldFactory extends AbstractSwingFactory<JPasswordField, String> {

    public PasswordFieldFactory() {
        super(JPasswordField.class, String.class);
    }

    @Override
    protected Object getComponentValue(JPasswordField component) {
        // String.valueOf on the char array gives "" for an empty field, whereas PasswordAccessor
        // reads an empty field as null.
        return String.valueOf(component.getPassword());
    }

    @Override
    protected void setComponentValue(JPasswordField component, String value) {
        component.setText(value);
    }
    
    @Override
    protected void setProperties(JPasswordField component, Map<String,Object> properties) {
        super.setProperties(component, properties);
        int columns = Cast.toInt(get(properties,"columns",null));
        // Only a positive column count is applied, so zero or negative keeps Swing's default
        // width.
        if(columns > 0)
            component.setColumns(columns);
        String text = get(properties,"text",null);
        if(text != null)
          component.setText(text);
    }

}
