/*
 * Builds JCheckBoxes whose value is the selected state, labelled from the text property.
 */
package com.jalvelio.util.gui.xuml.controls;

import java.util.Map;

import javax.swing.JCheckBox;

public class CheckBoxFactory extends AbstractSwingFactory<JCheckBox, Boolean> {

	public CheckBoxFactory() {
		super(JCheckBox.class, Boolean.class);
	}

	@Override
	protected Object getComponentValue(JCheckBox component) {
		return component.isSelected();
	}

	@Override
	protected void setComponentValue(JCheckBox component, Boolean value) {
		// Null unchecks the box.
		component.setSelected( (value!=null) ? value : false);
	}

	@Override
	protected void setProperties(JCheckBox component, Map<String, Object> properties) {
		super.setProperties(component, properties);

		// Because of the empty default, a checkbox without text still gets an empty label set.
		String text = get(properties, "text", "");
		if (text!=null) {
			component.setText(text);
		}
	}
}
