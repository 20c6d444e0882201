package com.jalvelio.util.gui.xuml;

import java.awt.Component;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Generates GUI components from XUML and transfers values between them and maps.
 */
public interface GuiInterpreterI {
	
	/**
	 * Creates the GUI component described by an XUML node
	 * @param componentNode the XUML definition
	 * @return the component
	 */
	Component createComponent(Element componentNode);

	/**
	 * Resets all values found underneath a GUI {@link Component} to default values
	 * @param parentContainer the GUI container
	 */
	void clearValues(Component parentContainer);

	/**
	 * Distributes values found in a map into the GUI {@link Component}s contained
	 * within a parent container
	 * @param parentContainer the GUI container
	 * @param values a map of <code>{"component_name", "component_value"}</code>
	 */
	void setValues(Component parentContainer, Map<String, Object> values);

	/**
	 * Collects values held by the GUI {@link Component}s of a container
	 * @param container the GUI object
	 * @param values a map where the values are put
	 */
	void getValues(Component container, Map<String, Object> values);

	/**
	 * Identifies the {@link GuiInterpreterHookI} for a {@link Component}.
	 * @param guiObject the GUI object
	 * @param allowDefaultInstance whether a default hook may be returned
	 * @return the hook or null
	 */
	GuiInterpreterHookI getHook(Component guiObject, boolean allowDefaultInstance);
}
