/*
 * Checks that GuiManager finds a control nested in a named child panel, and that a rule added for
 * a field runs when the change listeners are set up. The form is built by hand: a text field named
 * city sits in a panel named address, which sits in the form.
 */
package com.jalvelio.util.gui.guimanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;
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
		// The same value can be read under the bare field name and under the name qualified by its
		// panel's name, joined by a dot.
		assertEquals("Basel", values.get("address.city"));

		AtomicInteger applied = new AtomicInteger();
		manager.addRule("city", () -> applied.incrementAndGet());
		manager.initializeChangeListeners(form);
		// Setting up the listeners applies the rule once right away, before any change has been
		// made.
		assertEquals(1, applied.get());
	}
}
