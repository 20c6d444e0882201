/*
 * Describes one CSV column for a table: its cell position, name, title, data type, width,
 * alignment, visibility, editability, and the accessor that reads its value from a CsvItem. The
 * data type is taken from the accessor at construction.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.Alignment;

public class CsvColumnDef<T> {
    private final int index;
    private final String name;
    private final String title;
    private final Class<T> dataType;
    private final int width;
    private final boolean fixedWidth;
    private boolean visible = true;
    private boolean editable = false;
    private final CsvColumnAccessor<T> accessor;
    private final Alignment alignment;

    public CsvColumnDef(int index,
            String name,
            String title,
            Class<T> dataType, 
            boolean visible,
            int width, 
            boolean fixedWidth,
            Alignment alignment) { 
        // Builds a read-only CsvColumnAccessor for the same index and name, so the value is read
        // from cell index and cast to dataType.
        this(index, name, title, new CsvColumnAccessor<T>(index, name, dataType, false), visible, width, fixedWidth, alignment); 
    }

    /**
     * A missing name becomes the index as text, so index 3 gives "3"; a missing title becomes "".
     * The accessor must be non-null and must report a type.
     */
    public CsvColumnDef(int index, 
            String name,
            String title,
            CsvColumnAccessor<T> accessor,
            boolean visible,
            int width, 
            boolean fixedWidth,
            Alignment alignment) {
        this.index = index;
        this.name = name != null ? name : Integer.toString(index);
        this.title = title != null ? title : "";
        this.dataType = accessor.getType();
        this.accessor = accessor;
        this.visible = visible;
        this.width = width;
        this.fixedWidth = fixedWidth;
        this.alignment = alignment;
        // The check runs after the fields are set, so an accessor whose getType returns null is
        // rejected here with IllegalArgumentException.
        if (dataType==null) throw new IllegalArgumentException("DataType parameter must have a value");
    }
    
    public int getIndex() {
        return index;
    }
    
    public String getName() {
        return name;
    }

    public Class<T> getDataType() {
        return dataType;
    }

    public int getWidth() {
        return width;
    }

    public boolean isWidthFixed() {
        return fixedWidth;
    }

    public Alignment getAlignment() {
        return alignment;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public boolean isEditable() {
        return editable;
    }
    
    /**
     * Stored separately from the accessor's own editable flag, which keeps the value it was built
     * with.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    public PropertyAccessor<CsvItem,T> getAccessor() {
        return accessor;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Uses only the name; since equals also requires equal names, equal definitions always
        // share a hash code.
        return name.hashCode();
    }
    
    @Override
    public boolean equals(Object ref) {
        if (!(ref instanceof CsvColumnDef<?>)) return false;
        final CsvColumnDef<?> csvRef = (CsvColumnDef<?>)ref;
        // Index, fixedWidth, alignment and accessor are not compared, so two definitions at
        // different positions can be equal. Because visible and editable are mutable, equality can
        // change after a setter call.
        return name.equals(csvRef.name) && title.equals(csvRef.title) && dataType.equals(csvRef.dataType) &&
               width==csvRef.width && visible==csvRef.visible && editable==csvRef.editable;
    }
    
    @Override
    public String toString() {
        return title;
    }
}
