/*
 * Binds a JScheduleEditor's Schedule value to the accessor interface. Change listeners are wrapped
 * in FocusListenerAdapter and registered as focus listeners, so changes surface through the
 * editor's focus events rather than on each edit. The value is read before setValue writes it, so
 * the fired event can carry both the old and the new schedule.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.util.gui.JScheduleEditor;
import com.jalvelio.util.type.Cast;

import java.awt.event.FocusListener;

public class ScheduleAccessor extends AbstractAccessor<JScheduleEditor, Schedule, FocusListener> {

	/**
	 * Any exception from the editor's own check reaches the caller unchanged.
	 */
	public void validate(JScheduleEditor component) throws Exception {
		component.validateValue();
	}
	
	public Schedule getValue(JScheduleEditor component) {
		return component.getValue();
	}

	public void setValue(JScheduleEditor component, Object object) {
		Schedule oldValue = getValue(component);
		component.setValue(Cast.cast(object, Schedule.class));
		
		fireChangeEvent(component, oldValue, Cast.cast(object, Schedule.class));
	}

	public void addChangeListener(JScheduleEditor component, ChangeListener<JScheduleEditor, Schedule> listener) {
		component.addFocusListener(new FocusListenerAdapter<JScheduleEditor, Schedule>(this, listener));
	}

	public void removeChangeListener(JScheduleEditor component, ChangeListener<JScheduleEditor, Schedule> listener) {
		component.removeFocusListener((new FocusListenerAdapter<JScheduleEditor, Schedule>(this, listener)));
	}

	/**
	 * Returns every focus listener on the editor, not only those added through this accessor.
	 */
	protected FocusListener[] getComponentListeners(JScheduleEditor component) {
		return component.getFocusListeners();
	}

}
