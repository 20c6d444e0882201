/*
 * Listener interface with one callback that receives a SortEvent describing a table sort
 * instruction.
 */
package com.jalvelio.util.gui;

import java.util.EventListener;

public interface SortListener extends EventListener {
	
	public void tableSortInstruction(SortEvent event);
	
}
