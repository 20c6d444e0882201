/*
 * Builds JSpinner number fields. Each starts with a 0 to 100 model and step 1, and setProperties
 * then replaces that model with one built from the min, max, increment and value properties. A
 * null value sets the spinner to its model's minimum.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.util.Map;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumberFactory extends AbstractSwingFactory<JSpinner, Integer> {

    public NumberFactory() {
        super(JSpinner.class, Integer.class);
    }

    @Override
    protected Object getComponentValue(JSpinner component) {
        return component.getValue();
    }

    @Override
    protected void setComponentValue(JSpinner component, Integer value) {
        if(value == null) {
            // Only a SpinnerNumberModel has a minimum; for other models a null value changes
            // nothing.
            if(component.getModel() instanceof SpinnerNumberModel) {
                SpinnerNumberModel model = (SpinnerNumberModel)component.getModel();
                component.setValue(model.getMinimum());
            }
        } else  
          component.setValue(value);
    }
    
    @Override
    protected JSpinner createComponent() {
        return new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    }
    
    @Override
    protected void setProperties(JSpinner component, Map<String,Object> properties) {
        super.setProperties(component, properties);
        // Absent min or max keep the default range of 0 to 100.
        Object minProperty = get(properties, "min", null);
        Object maxProperty = get(properties, "max", null);
        int min = minProperty == null ? 0 : Cast.toInt(minProperty);
        int max = maxProperty == null ? 100 : Cast.toInt(maxProperty);
        int increment = Cast.toInt(get(properties, "increment", null));
        // Zero or negative steps would not move the spinner, so they become 1.
        if(increment <= 0)
            increment = 1;
        int value = Cast.toInt(get(properties, "value", null));
        // Max is raised to min and the value is kept within min and max, since
        // SpinnerNumberModel throws unless min <= value <= max.
        if(max < min)
            max = min;
        // Example: min 10, max 5, value 0 gives max 10 and value 10, so the model holds a single
        // value.
        if(value < min)
            value = min;
        if(value > max)
            value = max;
        // The new model replaces the one from createComponent, so the values read here decide the
        // range.
        component.setModel(new SpinnerNumberModel(value, min, max, increment));
    }
}
