/*
 * Lets a component read and write all of its form's values as one map from names to values.
 */
package com.jalvelio.util.gui.guimanager;

import java.util.Map;

/**
 * A component that exchanges the values of its whole form itself. The GuiManager hands it the
 * values map instead of visiting its child components.
 */
public interface FormManagerI {

	Map<String, Object> getValues();

	void setValues(Map<String, Object> values);
}
