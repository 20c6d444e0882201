/*
 * A bean table model whose rows are CsvItem lines and whose columns come from a CSV table
 * definition. Setting a definition clears the columns, copies the definition with the same ID,
 * attribute and selection column indices, and adds a table column for each visible column of the
 * definition. CSV text is split into lines, each wrapped in a CsvItem bound to the copied
 * definition, and passed to addData with an optional sort. Lines can be added only after a
 * definition is set.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.Alignment;
import com.jalvelio.agentframework.gui.backupselectiontree.SpacedTableCellRenderer;
import com.jalvelio.util.entitymeta.EntityMetadata;
import com.jalvelio.util.type.Cast;

public class CsvTableModel<S> extends BeanTableModel<S,CsvItem> {
    /**
     * Holds the copy made in setCSVColumnModel, not the caller's object; null until a definition
     * is set.
     */
    private CSVTableDef csvColumnModel = null;

    public CsvTableModel() {
        super(CsvItem.class);
    }
    
    public void setCSVColumnModel(CSVTableDef model) {
        // An equal definition, or null when already null, is a no-op that keeps the existing
        // columns and the current copy.
        if (equals(model,csvColumnModel)) return;
        if (model==null) {
            removeAllColumns();
            csvColumnModel = null;
            return;
        }
            
        removeAllColumns();
        
        final int idCol        = model.getIdColumnIndex();
        final int attribCol    = model.getAttrivutesColumnIndex();
        final int selCol       = model.getSelectionColumnIndex();
        // Columns are copied into a new definition, so later changes to the caller's definition do
        // not affect this model.
        final CSVTableDef table = new CSVTableDef(idCol,
                                                  attribCol,selCol);
        int width;
        for (final CsvColumnDef<?> col : model.getColumns()) {
            final String name = col.getName();
            final Class<?> clazz = col.getDataType();
            addColumn(table.addColumn(name,col.getTitle(),clazz,col.isVisible(),Cast.toInt(col.getWidth()),col.isWidthFixed(),col.getAlignment()));
            width = col.getWidth();
            if (width<=0) width = getPreferredColumnSize(col.getDataType());
        }
        this.csvColumnModel = table;
    }
    
    public void setColumnModel(BeanTableDef model) {
        // A null bean definition gives an empty CSV definition rather than null, so the columns
        // are cleared but lines can still be added.
        setCSVColumnModel(model!=null ? new CSVTableDef(model) : new CSVTableDef());
    }
    
    public void setItemMetadata(final EntityMetadata metadata) {
        // Null metadata passes null on, which also ends in an empty definition.
        setColumnModel(metadata!=null ? new BeanTableDef(metadata.getDomainContent()) : null);
    }
    
    @SuppressWarnings("unchecked") 
    public <T> void addColumn(CsvColumnDef<T> column) {
        // Hidden definitions get no table column, so table column positions can differ from
        // definition indices.
        if (!column.isVisible()) return;
        
        final Alignment align     = column.getAlignment();
        final String   name      = column.getName();
        final String   title     = column.getTitle();
        final int      width     = column.getWidth();
        final boolean  fixed     = column.isWidthFixed();
        final BeanTableColumn<CsvItem> tblCol;
        // With an alignment, a SpacedTableCellRenderer is built using its Swing alignment; without
        // one, the column gets no renderer of its own.
        if (align!=null) {
           final SpacedTableCellRenderer renderer = new SpacedTableCellRenderer();
           renderer.setHorizontalAlignment(align.getSwingAlignment());
           tblCol = new BeanTableColumn(CsvItem.class, name, null, title, width, fixed, renderer, column.getAccessor());
        }
        else {
            tblCol = new BeanTableColumn(CsvItem.class, name, null, title, width, fixed, null, column.getAccessor());
        }
        addColumn(tblCol);
    }
    
    /**
     * True when both are null, or when both are non-null and equal.
     */
    private boolean equals(CSVTableDef t1, CSVTableDef t2) {
        if (t1!=null && t2!=null) return t1.equals(t2);
        return t1==t2;
    }

    public void addCSVLines(boolean sort, String... lines) {
        if (csvColumnModel==null) throw new IllegalStateException("No CSV table definition configured");
        // With no lines, addData is still called with an empty array when sort is true, so a sort
        // runs; otherwise nothing happens.
        if (lines==null || lines.length==0) {
            if (sort) addData(sort,new CsvItem[0]);
            return;
        }
        final CsvItem[] data = new CsvItem[lines.length];
        for (int i=0; i<lines.length; i++) data[i] = new CsvItem(csvColumnModel, lines[i]);
        addData(sort, data);
    }

    public void addCSVData(boolean sort, String data) {
        if (csvColumnModel==null) throw new IllegalStateException("No CSV table definition configured");
        if (data==null || data.length()==0) return;
        // CRLF and LF are both turned into CR before splitting, so "a\r\nb\nc" gives a, b and c.
        // String.split drops trailing empty strings, so a final line break adds no empty row, but
        // blank lines in between become rows.
        final String[] lines = data.replaceAll("\\r\\n", "\r").replaceAll("\\n", "\r").split("\\r");
        addCSVLines(sort,lines);
    }
}
