/*
 * Reads and writes one cell of a CsvItem by cell position, converting between the cell's text and
 * the column type T through Cast; toString returns the column name.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.type.Cast;

public class CsvColumnAccessor<T> extends AbstractPropertyAccessor<CsvItem,T> {
    private final String name;
    private final int index;
    private final Class<T> type;
    private final boolean editable;

    public CsvColumnAccessor(int index, String name, Class<T> type, boolean editable) { 
        this.index = index;
        this.name  = name;
        this.type  = type;
        this.editable = editable;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Class<T> getType() {
        return type;
    }
    
    public boolean isEditable() {
        return editable;
    }
    
    @Override
    public T get(final CsvItem bean) throws Exception {
        // The cell text from getCSVItem, which is null past the last cell, is cast to the declared
        // type.
        return Cast.cast(bean.getCSVItem(index),type);
    }

    public void set(final CsvItem bean, final T value) throws Exception {
        // Any value is converted to its String form before it is stored in the cell.
        bean.setCSVItem(index, Cast.cast(value,String.class));
    }
    
    @Override
    public String toString() { return name; }
}
