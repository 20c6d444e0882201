/*
 * Streams a plug-in action whose icon name and definition are null, parses the stream back, and
 * checks that the id and name survive while both null fields come back null.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * A plug-in action streamed and parsed again.
 */
class PluginActionTest {

	@Test
	void anActionWithoutIconOrDefinitionParsesFromItsStream() throws Exception {
		PluginAction action = new PluginAction(PluginActionType.DIALOG, PluginActionLocation.MAIN_MENU,
				PluginActionRefresh.NO_REFRESH, "24", "Restore", null, null);
		PluginAction parsed = PluginAction.parse(action.stream());
		assertEquals("24", parsed.getPluginID());
		assertEquals("Restore", parsed.getName());
		assertNull(parsed.getIconName());
		assertNull(parsed.getDefinition());
	}
}
