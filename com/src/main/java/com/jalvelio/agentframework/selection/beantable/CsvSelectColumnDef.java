/*
 * A 30-pixel, fixed-width, untitled CSV column that holds an item's Selection, read through
 * CsvSelectionAccessor. It is created hidden, so CsvTableModel.addColumn skips it unless
 * setVisible(true) is called first.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.Alignment;
import com.jalvelio.agentframework.selection.Selection;

public class CsvSelectColumnDef extends CsvColumnDef<Selection> {
    private final static int SELECTION_COLUMN_WIDTH = 30;
    
    public CsvSelectColumnDef(int index, String name, Alignment alignment) {
        super(index, name, "", new CsvSelectionAccessor(index,name), false, SELECTION_COLUMN_WIDTH, true, alignment);
    }
    
    @Override
    public boolean equals(Object ref) {
        // Matches only other CsvSelectColumnDef instances before the shared field comparison.
        if (!(ref instanceof CsvSelectColumnDef)) return false;
        return super.equals(ref);
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
