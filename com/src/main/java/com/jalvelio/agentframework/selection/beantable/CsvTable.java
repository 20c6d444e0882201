/*
 * A scrolling bean table whose rows are CsvItem lines, exposed as a text component. Text given to
 * addText or setText is split into lines and appended to the CsvTableModel without sorting;
 * complete then sorts and redisplays. A CSV definition must be set on the model before any text is
 * added. Request and refresh listeners are kept in insertion order, and adding the same one twice
 * has no effect.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.gui.xuml.Refreshable;
import com.jalvelio.util.gui.xuml.TextComponentI;
import com.jalvelio.util.gui.xuml.TextRequest;
import com.jalvelio.util.gui.xuml.TextRequestListenerI;
import com.jalvelio.util.text.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;

public class CsvTable<S> extends BeanTableScrollPane<S,CsvItem> implements TextComponentI {
    public static final String CSV_CONTENT_TYPE = "text/csv";
    private final Set<TextRequestListenerI> listeners = new LinkedHashSet<TextRequestListenerI>(5); 
    private final Set<Refreshable> refreshListeners = new LinkedHashSet<Refreshable>();
    private final String contentType;
    
    public CsvTable(String contentType) {
        super(new BeanTable(CsvItem.class, new CsvTableModel()));
        // A blank or null content type falls back to "text/csv"; otherwise it is trimmed, so "
        // text/x " becomes "text/x".
        this.contentType = StringUtils.hasText(contentType) ? contentType.trim() : CSV_CONTENT_TYPE;
    }
    
    public CsvTableModel<S> getModel() {
        // Assumes setModel has only been given CsvTableModel instances; any other model type makes
        // this cast fail.
        return (CsvTableModel)getTable().getModel();
    }
    
    public void setModel(CsvTableModel<S> model) {
        getTable().setModel(model);
    }

    @Override
    public void addText(String text) throws Exception {
        // Throws IllegalStateException from the model when no CSV definition has been set.
        getModel().addCSVData(false, text);
    }

    @Override
    public void setText(String text) throws Exception {
        // Clearing first makes this a replacement; as with addText, rows stay unsorted until
        // complete is called.
        getModel().clear();
        addText(text);
    }

    @Override
    public void complete() {
        getModel().sortDataAndDisplay();
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void clear() {
        getModel().clear();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void addRequestListener(TextRequestListenerI l) {
        listeners.add(l);
    }
    
    @Override
    public String toString() {
        return "CSVTable." + getContentType();
    }

    @Override
    public void fireRequest(final TextRequest request) {
        for (TextRequestListenerI listener : listeners) {
             listener.sendRequest(request);
        }
    }

    @Override
    public void addRefreshListener(Refreshable r) {
        refreshListeners.add(r);
    }

    @Override
    public void removeRefreshListener(Refreshable r) {
        refreshListeners.remove(r);
    }

    @Override
    public void fireRefresh() {
        for (Refreshable r : refreshListeners) r.refresh();
    }
    
    @Override
    public void refresh() {
        // Runs the base refresh first, then notifies refresh listeners in the same way fireRefresh
        // does.
        super.refresh();
        for (Refreshable refresher : refreshListeners) refresher.refresh();        
    }
}
