package com.jalvelio.util.gui.xuml;

/**
 * Something whose displayed contents can be refreshed.
 */
public interface Refreshable {

	/**
	 * Refreshes the displayed contents
	 */
	void refresh();
}
