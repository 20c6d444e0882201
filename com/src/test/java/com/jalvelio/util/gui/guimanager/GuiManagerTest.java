/*
 * Builds Swing forms and checks how GuiManager reads, sets and watches named fields. A field
 * inside a named panel is found under both its own name and a dotted path. Rules run once when
 * change listeners are set up, and spinner values keep their model's number type.
 */
package com.jalvelio.util.gui.guimanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jalvelio.util.gui.xuml.controls.Accessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * A form whose fields sit in a named panel, which has no accessor of its own.
 */
class GuiManagerTest {

	@Test
	void fieldsInANamedPanelAreReadAndTheirRulesInitialized() throws Exception {
		JPanel form = new JPanel();
		JPanel address = new JPanel();
		address.setName("address");
		JTextField city = new JTextField("Basel");
		city.setName("city");
		address.add(city);
		form.add(address);
		GuiManager manager = new GuiManager(form, true);

		Map<String, Object> values = manager.getValues();
		assertEquals("Basel", values.get("city"));
		// The panel's name, a dot and the field's name give a second key for the same field.
		assertEquals("Basel", values.get("address.city"));

		AtomicInteger applied = new AtomicInteger();
		manager.addRule("city", () -> applied.incrementAndGet());
		manager.initializeChangeListeners(form);
		// Setting up the listeners applies the rule for "city" once, before any edit.
		assertEquals(1, applied.get());
	}

	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	void spinnersKeepTheirModelsNumberType() throws Exception {
		JPanel form = new JPanel();
		JSpinner ratio = new JSpinner(new SpinnerNumberModel(1.5, 0.5, 10.0, 0.5));
		ratio.setName("ratio");
		JSpinner count = new JSpinner(new SpinnerNumberModel(Integer.valueOf(5), null, null, Integer.valueOf(1)));
		count.setName("count");
		form.add(ratio);
		form.add(count);
		GuiManager manager = new GuiManager(form, true);
		// The model holds doubles, so the value comes back as a Double.
		assertEquals(1.5, manager.getValue("ratio"));

		// a spinner without a minimum takes a new value
		manager.setValue("count", "7");
		// The string "7" is converted to an Integer to match the model's number type.
		assertEquals(7, manager.getValue("count"));

		// no value resets the spinner to its minimum, and its listeners are told so
		List<Object> told = new ArrayList<>();
		Accessor accessor = manager.getAccessor((Class) JSpinner.class);
		accessor.addChangeListener(ratio, event -> told.add(event.newValue));
		manager.setValue("ratio", null);
		// With a null value the spinner takes its model's minimum, 0.5, and listeners get that
		// number rather than null.
		assertEquals(0.5, manager.getValue("ratio"));
		assertFalse(told.isEmpty());
		assertFalse(told.contains(null));
	}
}
