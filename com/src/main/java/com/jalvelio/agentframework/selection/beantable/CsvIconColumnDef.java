/*
 * A CSV column that shows an Icon derived from an item's Selection. It is created visible,
 * untitled, fixed at 30 pixels wide and centered, and its value comes from a SelectionIconAccessor
 * that wraps the given selection accessor.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.Alignment;
import com.jalvelio.agentframework.selection.Selection;

import javax.swing.Icon;

public class CsvIconColumnDef extends CsvColumnDef<Icon> {
    private final static int SELECTION_COLUMN_WIDTH = 30;
    
    public CsvIconColumnDef(int index, String name, final PropertyAccessor<CsvItem,Selection> selectionAccessor) {
        super(index, 
              name, 
              "",
              new SelectionIconAccessor(index, 
                      name, 
                      selectionAccessor,
                      null),
              true, 
              SELECTION_COLUMN_WIDTH, 
              true, 
              Alignment.CENTER);
    }
    
    @Override
    public boolean equals(Object ref) {
        // Matches only other CsvIconColumnDef instances before the shared field comparison.
        if (!(ref instanceof CsvIconColumnDef)) return false;
        return super.equals(ref);
    }
    
    @Override
    public boolean isEditable() {
        return false;
    }
}
