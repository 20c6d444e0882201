/*
 * Callback interface with one method that receives StatusEvent objects.
 */
package com.jalvelio.util.gui;

public interface StatusListenerI {
	public void statusChanged(StatusEvent e);
}
