package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class JSpinnerAccessor extends AbstractAccessor<JSpinner, Number, javax.swing.event.ChangeListener> {

    @Override
    public void validate(JSpinner component) {
        
    }

    /**
     * The value is always returned as an Integer, whatever number type the model holds.
     */
    @Override
    public Integer getValue(JSpinner component) {
        return Cast.cast(component.getValue(), Integer.class);
    }

    @Override
    public void setValue(JSpinner component, Object value) {
        SpinnerModel model = component.getModel();
        // Only number models are handled. Any other model leaves the spinner unchanged and fires
        // no event.
        if(model instanceof SpinnerNumberModel) {
            SpinnerNumberModel numberModel = (SpinnerNumberModel) model;
            Number oldValue = numberModel.getNumber();
            Number minValue = (Number)numberModel.getMinimum();
            Number numValue = null;
            // The value is converted to the minimum's class so it matches the model's number type.
            // For example, a Double minimum makes the value a Double. A null minimum or an
            // unlisted type leaves numValue null.
            if(minValue instanceof Integer)
                numValue = Cast.cast(value, Integer.class);
            else if(minValue instanceof Short)
                numValue = Cast.cast(value, Short.class);
            else if(minValue instanceof Long)
                numValue = Cast.cast(value, Long.class);
            else if(minValue instanceof Double)
                numValue = Cast.cast(value, Double.class);
            else if(minValue instanceof Float)
                numValue = Cast.cast(value, Float.class);
            // When no conversion applies, the minimum is stored, yet the event reports null as the
            // new value. If the minimum is also null, SpinnerNumberModel.setValue throws
            // IllegalArgumentException.
            numberModel.setValue(numValue == null?minValue:numValue);
            fireChangeEvent(component, oldValue, numValue);
        }
    }

    @Override
    public void addChangeListener(JSpinner component,
        ChangeListener<JSpinner, Number> listener) {
        component.addChangeListener(new SwingChangeListenerAdapter<JSpinner, Number>(this, listener));
    }

    @Override
    public void removeChangeListener(JSpinner component,
        ChangeListener<JSpinner, Number> listener) {
        component.removeChangeListener(new SwingChangeListenerAdapter<JSpinner, Number>(this, listener));
    }

    @Override
    protected javax.swing.event.ChangeListener[] getComponentListeners(JSpinner component) {
        return component.getChangeListeners();
    }

}
