/*
 * Creates HourMinuteEditor components and passes their HourMinute value straight through in both
 * directions.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.gui.HourMinuteEditor;
import com.jalvelio.util.type.HourMinute;

public class TimeFactory extends AbstractSwingFactory<HourMinuteEditor, HourMinute>{
	
	public TimeFactory() {
		super(HourMinuteEditor.class, HourMinute.class);
	}

	protected Object getComponentValue(HourMinuteEditor component) {
		return component.getValue();
	}

	protected void setComponentValue(HourMinuteEditor component, HourMinute value) {
		component.setValue(value);
	}
}
