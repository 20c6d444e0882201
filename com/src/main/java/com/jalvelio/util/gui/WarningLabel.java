/*
 * Message label using the options.warning resource prefix, whose font is reset to plain and made
 * bold only when the options.warning.font.style resource reads bold, ignoring case.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.Font;

public class WarningLabel extends AbstractMessageLabel {

	private static final String WARNING_RESOURCE_KEY_PREFIX = "options.warning";

	public WarningLabel() {
		super(WARNING_RESOURCE_KEY_PREFIX);
        // The font is reset to plain first, so any style the superclass set is cleared before the
        // optional bold.
        setFont(getFont().deriveFont(Font.PLAIN));
		if ("bold".equalsIgnoreCase(Shortcuts.$S(WARNING_RESOURCE_KEY_PREFIX + ".font.style"))) {
			setFont(getFont().deriveFont(Font.BOLD));
		}
	}

	public WarningLabel(String... resourceKeys) {
		super(WARNING_RESOURCE_KEY_PREFIX, resourceKeys);
        setFont(getFont().deriveFont(Font.PLAIN));
		if ("bold".equalsIgnoreCase(Shortcuts.$S(WARNING_RESOURCE_KEY_PREFIX + ".font.style"))) {
			setFont(getFont().deriveFont(Font.BOLD));
		}
	}
}
