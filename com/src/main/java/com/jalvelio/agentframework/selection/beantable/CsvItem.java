/*
 * Holds one CSV line as text and acts as a Selectable row. Cells are parsed on each read, and the
 * whole line is rebuilt on each write. At construction, the selection is read from the table
 * definition's selection column and the type flag is taken from the second field. Each selection
 * change updates the in-memory flag set and is then written back into the selection cell through
 * updateSelection.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.selection.AttributeSet;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.util.csv.CsvIterator;
import com.jalvelio.util.csv.CsvStrBuilder;
import com.jalvelio.util.type.Cast;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class CsvItem implements Selectable {
    /**
     * The shared table definition, which supplies the selection text accessor and the ID column.
     */
    private final CSVTableDef model;
    private final AttributeSet attribs;
    private final SelectionFlagSet selection;
    /**
     * The only store of the row's cell values; setCSVItem replaces it.
     */
    private String text;

    public CsvItem(final CSVTableDef model, final String text) { 
        this.model     = model;
        this.text      = text;
        this.attribs   = new AttributeSet();
        this.selection = new SelectionFlagSet();
        

        // Read failures are logged, not thrown, and leave the selection empty. The type attribute
        // is added only when the selection read succeeds.
        try {
            // Read Selection from CSV:
            final SelectionFlagSet sel = SelectionFlagSet.parse(
                                           model.getSelectionTextAccessor().get(this));
            if (sel!=null) selection.resetAll(sel);
            attribs.add(getType(text));

        } catch(Exception e) {
            Logger.getLogger(CsvItem.class).error("Could not parse selection", e);
        }

        if (model==null) throw new IllegalArgumentException("CSV column model must be specified");
    }
    
    /**
     * Takes the first character of the second comma-separated field, so "x,D,y" parses 'D'. A line
     * with no comma gives FILE, and an empty second field makes charAt throw.
     */
    private static NodeFlag getType(String text) {
        final String[] s = text.split(",");
        if (s.length>1) 
          return NodeFlag.parse(s[1].charAt(0));
        else
          return NodeFlag.FILE;
    }
    
    /**
     * Walks the cells up to index: "a,b,c" with index 1 skips "a" and returns "b". An index at or
     * past the cell count returns null.
     */
    public String getCSVItem(int index) {
        if (index<0) throw new IndexOutOfBoundsException("Index must >= 0");
        final CsvIterator it = new CsvIterator(text);
        for (int i=0; i<index && it.hasNext(); i++) it.next();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    /**
     * Reparses all cells, pads with nulls up to index, replaces that cell, and rebuilds the line.
     * For example, two cells with index 3 give four cells, the third being null.
     */
    public void setCSVItem(int index, String text) {
        if (index<0) throw new IndexOutOfBoundsException("Index must >= 0");
        final List<String> items = new ArrayList<String>(20);
        final CsvIterator it = new CsvIterator(this.text);
        while (it.hasNext()) items.add(it.next());
        for (int i=items.size(); i<=index; i++) items.add(null);
        items.set(index,text);
        final CsvStrBuilder builder = new CsvStrBuilder();
        for (String item : items) builder.cellAppend(item);
        this.text = builder.toString();
    }
    
    /**
     * Returns null when there is no definition, no ID column, no column at that index, or the
     * accessor throws; otherwise returns the cell value as text.
     */
    public String getID() {
        if (model==null) return null;
        if (model.getIdColumnIndex()<0) return null;
        final CsvColumnDef<?> col = model.getColumn(model.getIdColumnIndex());
        if (col==null) return null;
        try {
            return Cast.toString(col.getAccessor().get(this));
        } catch (Exception e) {
            Logger.getLogger(CsvItem.class).error("Could not read CSV ID column", e);
            return null;
        }
    }
    
    @Override
    public void addAttribute(NodeFlag flag) {
        attribs.add(flag);
    }

    @Override
    public Set<NodeFlag> getAttributes() {
        return attribs;
    }

    @Override
    public Selection getSelection() {
        return selection.getSelection();
    }

    @Override
    public SelectionFlagSet getSelectionFlagSets() {
        return selection;
    }
    
    @Override
    public void setSelection(Selection selection) {
        // The flags are stored under the item's type flag; a null selection stores an empty set.
        final NodeFlag type = NodeFlag.getTypeFlag(getAttributes());
        this.selection.set(type, 
                           selection!=null ? selection.getFlags() : EnumSet.noneOf(NodeFlag.class));
        updateSelection();
    }

    @Override
    public void setSelectionFlagSet(SelectionFlagSet selection) {
        this.selection.resetAll(selection);
        updateSelection();
    }

    @Override
    public void setSelectionSet(Set<NodeFlag> flags) {
        final NodeFlag type = NodeFlag.getTypeFlag(getAttributes());
        selection.set(type,flags);
        updateSelection();
    }
    
    /**
     * Write failures are only logged, so the flag set can then differ from the CSV text.
     */
    private void updateSelection() {
        // Write Selection to CSV:
        try {
            model.getSelectionTextAccessor().set(this,selection.stream());
            
        } catch(Exception e) {
            Logger.getLogger(CsvItem.class).error("Could not write selection back to CSV cell", e);
        }
    }
}
