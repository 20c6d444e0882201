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
     * A number is returned in the model's own number type; any other value is read as an Integer.
     */
    @Override
    public Number getValue(JSpinner component) {
        Object value = component.getValue();
        return value instanceof Number ? (Number) value : Cast.cast(value, Integer.class);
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
            // The value is converted to the class of the model's current value, the model's number
            // type. For example, a Double value makes the new value a Double, also when the
            // minimum is null. A null value or an unlisted type leaves numValue null.
            if(oldValue instanceof Integer)
                numValue = Cast.cast(value, Integer.class);
            else if(oldValue instanceof Short)
                numValue = Cast.cast(value, Short.class);
            else if(oldValue instanceof Long)
                numValue = Cast.cast(value, Long.class);
            else if(oldValue instanceof Double)
                numValue = Cast.cast(value, Double.class);
            else if(oldValue instanceof Float)
                numValue = Cast.cast(value, Float.class);
            // When no conversion applies, the minimum is stored, or the value is kept when there is
            // no minimum, and the event reports the value stored.
            if(numValue == null)
                numValue = minValue == null ? oldValue : minValue;
            numberModel.setValue(numValue);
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
