/*
 * Reads and writes the folder path of a FolderBrowsePanel as a File. setValue converts the value
 * through TemplatePath before storing its absolute path, then fires a change event with the old
 * and new File. validate and the listener methods are empty, so this accessor registers no
 * listener on the panel.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.file.TemplatePath;
import com.jalvelio.util.gui.FolderBrowsePanel;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.awt.event.FocusListener;
import java.io.File;
import java.net.URISyntaxException;

public class FolderBrowsePanelAccessor extends AbstractAccessor<FolderBrowsePanel, File, FocusListener> {

    @Override
    public void validate(FolderBrowsePanel component) throws URISyntaxException {

    }

    @Override
    public File getValue(FolderBrowsePanel component) {
        // A path with no text reads as new File(""), not null, so callers always get a File back.
        if (StringUtils.hasText(component.getFolderPath())) {
            return new File(component.getFolderPath());
        }
        return new File("");
    }

    @Override
    public void setValue(FolderBrowsePanel component, Object value) {
        File oldValue = getValue(component);
        // Three cases: a null value stores the working directory's absolute path; a value that
        // Cast cannot turn into a TemplatePath stores ""; any other value stores the
        // TemplatePath's absolute path.
        String strVal = null;
        if (value != null) {
            TemplatePath tmplPath = Cast.cast(value, TemplatePath.class);
            strVal = (tmplPath == null)?"":tmplPath.getAbsolutePath();
        } else {
            strVal = new File("").getAbsolutePath();
        }
        component.setFolderPath(strVal);
        // The new value in the event is built from the stored string, so it matches what the panel
        // now holds.
        fireChangeEvent(component, oldValue, new File(strVal));
    }

    /**
     * No listener is attached, so user edits in the panel are not reported through this accessor.
     */
    @Override
    public void addChangeListener(FolderBrowsePanel component, ChangeListener<FolderBrowsePanel, File> listener) {
    }

    @Override
    public void removeChangeListener(FolderBrowsePanel component, ChangeListener<FolderBrowsePanel, File> listener) {
    }

    @Override
    protected FocusListener[] getComponentListeners(FolderBrowsePanel component) {
        return component.getFocusListeners();
    }
}
