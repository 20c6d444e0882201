/*
 * Reads a Selection from a CSV cell and writes it through the item's own selection handling.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;

public class CsvSelectionAccessor extends CsvColumnAccessor<Selection> {
    public CsvSelectionAccessor(int index, String name) { 
        super(index, name, Selection.class, false);
    }

    @Override
    public Selection get(final CsvItem bean) throws Exception {
        // The cell is parsed as a SelectionFlagSet; a null parse result gives a null Selection.
        final SelectionFlagSet sfset = SelectionFlagSet.parse(bean.getCSVItem(getIndex()));
        return sfset!=null ? sfset.getSelection() : null;
    }

    @Override
    public void set(CsvItem bean, Selection value) throws Exception {
        // Ignores this accessor's index, because CsvItem.setSelection stores the flags under the
        // item's type and writes them to the definition's selection column.
        bean.setSelection(value);
    }
}
