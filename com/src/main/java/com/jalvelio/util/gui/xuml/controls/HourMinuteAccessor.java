/*
 * Reads and writes the HourMinute of an HourMinuteEditor, checks its fields and reports edits when
 * focus leaves the editor. setValue reads the old value first, stores the cast value and then
 * fires the change event. Change listeners are wrapped in a FocusListenerAdapter, so listeners
 * hear of edits on focus loss, not on each keystroke.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.HourMinuteEditor;
import com.jalvelio.util.type.Cast;
import com.jalvelio.util.type.HourMinute;

import java.awt.event.FocusListener;

public class HourMinuteAccessor extends
    AbstractAccessor<HourMinuteEditor, HourMinute, FocusListener> {

    @Override
    public void validate(HourMinuteEditor component) throws Exception {
        // Hours from 0 to 24 and minutes from 0 to 59 pass; for example, hour 25 or minute 60
        // throws, with a message looked up by key through Shortcuts.$S.
        int h = component.getHour();
        int m = component.getMinute();
        if(h < 0 || h > 24)
            throw new Exception(Shortcuts.$S("H_M_E_Invalid_hour"));
        if(m < 0 || m > 59)
            throw new Exception(Shortcuts.$S("H_M_E_Invalid_minute"));
    }

    @Override
    public HourMinute getValue(HourMinuteEditor component) {
        return component.getValue();
    }

    @Override
    public void setValue(HourMinuteEditor component, Object value) {
        HourMinute oldValue = getValue(component);
        component.setValue(Cast.cast(value, HourMinute.class));
        // The event carries the cast input value, not a value read back from the editor.
        fireChangeEvent(component, oldValue, Cast.cast(value, HourMinute.class));
    }

    @Override
    public void addChangeListener(HourMinuteEditor component,
        ChangeListener<HourMinuteEditor, HourMinute> listener) {
        // The adapter calls back into this accessor, which makes each focus loss a change event
        // for the listener.
        component.addFocusListener(new FocusListenerAdapter<HourMinuteEditor, HourMinute>(this,
            listener));
    }

    @Override
    public void removeChangeListener(HourMinuteEditor component,
        ChangeListener<HourMinuteEditor, HourMinute> listener) {
        component.removeFocusListener(new FocusListenerAdapter<HourMinuteEditor, HourMinute>(this,
            listener));
    }

    @Override
    protected FocusListener[] getComponentListeners(HourMinuteEditor component) {
        return component.getFocusListeners();
    }

}
