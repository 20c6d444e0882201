package com.jalvelio.agentframework.gui.backupselectiontree;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Event signalling that the active table model has been swapped.
 */
public class SwapActiveTableModelEvent extends TableModelEvent
{
	/**
	 * Create a {@link SwapActiveTableModelEvent} with the given source.
	 * @param source The source of the event
	 */
    public SwapActiveTableModelEvent(TableModel source) 
    {
    	// Uses the whole-table constructor, so listeners treat every row as possibly changed.
    	super(source);
    }
}
