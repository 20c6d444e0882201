/*
 * Reads and writes a JXDatePicker's date as text in the picker's first date format. Change
 * listeners are wrapped in a FocusListenerAdapter, so an edit is reported when focus leaves the
 * picker. setValue parses the text, stores the date and fires a change event with the old and new
 * text.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.awt.event.FocusListener;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

public class JXDatePickerAccessor extends AbstractAccessor<JXDatePicker, String, FocusListener> {

    @Override
    public void validate(JXDatePicker component) throws URISyntaxException {
        
    }

    @Override
    public String getValue(JXDatePicker component) {
        Date date = component.getDate();
        if(date == null)
            return null;
        // Only the first of the picker's formats is used, both here and in setValue, so text
        // written and read back uses one pattern.
        DateFormat formatter = component.getFormats()[0];
        String result = formatter.format(date);
        // A date that formats to blank text reads as null, the same as no date.
        if (result.trim().length() == 0)
            return null;

        return result;
    }

    @Override
    public void setValue(JXDatePicker component, Object value) {
        String oldValue = getValue(component);
        try {
            DateFormat formatter = component.getFormats()[0];
            // The value is expected to be null or a String in that first format.
            Date result = value == null ? null : formatter.parse((String)value);
            // A null value clears the date.
            component.setDate(result);
            // The event carries the input as text, not the date formatted again, so it may differ
            // in form from what getValue returns next.
            fireChangeEvent(component, oldValue, Cast.toString(value));
        } catch (ParseException e) {
            // Text that does not parse clears the date, and no change event is fired on this path.
            component.setDate(null);
        }
    }

    @Override
    public void addChangeListener(JXDatePicker component, ChangeListener<JXDatePicker,String> listener) {
        component.addFocusListener(new FocusListenerAdapter<JXDatePicker,String>(this, listener));
    }

    @Override
    public void removeChangeListener(JXDatePicker component, ChangeListener<JXDatePicker,String> listener) {
        component.removeFocusListener(new FocusListenerAdapter<JXDatePicker,String>(this, listener));
    }

    @Override
    protected FocusListener[] getComponentListeners(JXDatePicker component) {
        return component.getFocusListeners();
    }
}
