package com.jalvelio.util.gui.xuml;

import java.util.Set;

/**
 * A hook of a {@link GuiInterpreterI}, identified by the tags it supports.
 */
public interface GuiInterpreterHookI {

	/**
	 * Retrieves the tags supported by this hook.
	 * @return a set of supported tags
	 */
	Set<String> getTags();
}
