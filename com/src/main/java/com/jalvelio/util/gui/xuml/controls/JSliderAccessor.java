package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.net.URISyntaxException;

import javax.swing.JSlider;

/**
 * Reads and writes a JSlider's int value as an Integer and reports changes through the slider's
 * own Swing change listeners. Each accessor listener is wrapped in a SwingChangeListenerAdapter
 * and added to the slider.
 */
public class JSliderAccessor extends AbstractAccessor<JSlider, Integer, javax.swing.event.ChangeListener> {

    @Override
    public void validate(JSlider component) throws URISyntaxException {
        
    }

    @Override
    public Integer getValue(JSlider component) {
        return component.getValue();
    }

    @Override
    public void setValue(JSlider component, Object value) {
        Integer oldValue = getValue(component);
        // Cast.toInt does the conversion for the slider, but the event's new value comes from
        // Cast.cast, so it is the input value rather than the value the slider now holds.
        component.setValue(Cast.toInt(value));
        fireChangeEvent(component, oldValue, Cast.cast(value, Integer.class));
    }

    @Override
    public void addChangeListener(JSlider component, ChangeListener<JSlider,Integer> listener) {
        // The slider fires Swing change events while it is dragged, so listeners hear of each
        // movement.
        component.addChangeListener(new SwingChangeListenerAdapter<JSlider,Integer>(this, listener));
    }

    @Override
    public void removeChangeListener(JSlider component, ChangeListener<JSlider,Integer> listener) {
        component.removeChangeListener(new SwingChangeListenerAdapter<JSlider,Integer>(this, listener));
    }

    @Override
    protected javax.swing.event.ChangeListener[] getComponentListeners(JSlider component) {
        return component.getChangeListeners();
    }
}
