/*
 * Model behind one node of the restore browser tree. It holds a display name, an optional backup
 * date, a database name, a directory id and a path, plus three Fdata lists: files loaded under the
 * node, files picked one by one, and files excluded one by one. The node-level selected and
 * excluded flags take precedence over the per-file lists: while either flag is set, addSelected or
 * addExcluded ignores new files. setSelected also empties the picked list. toString returns the
 * name, so the tree uses it as the label.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.index.shared.Fdata;
import com.jalvelio.agentframework.plugin.todeprecate.NodeDetailPaneRenderer;
import com.jalvelio.util.gui.ColumnFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class RestoreNodeInfo {
    private Date date;
    private String name;
    private boolean retrieved;
    private boolean selected;
    private boolean archivedDate;
    private String dbName;
    private DirectoryId dirId = DirectoryId.INVALID;
    private String path;
    /**
     * Files loaded beneath this node, appended by addFile and cleared by removeFiles; separate
     * from both selection lists.
     */
    private ArrayList<Fdata> files;
    /**
     * Files picked individually while the whole node is unselected; addSelected does not check
     * contains, so duplicates are possible.
     */
    private ArrayList<Fdata> includedFiles;
    private boolean excluded;
    private ArrayList<Fdata> excludedFiles;
    private boolean isPrimarySelect;
    private boolean loading;

    public RestoreNodeInfo(String name) {
        this(name, null, DirectoryId.INVALID);
    }

    public void setPrimarySelect(boolean isPrimarySelect) {
        this.isPrimarySelect = isPrimarySelect;
    }

    public boolean isPrimarySelect() {
        return this.isPrimarySelect;
    }

    public RestoreNodeInfo(String name, Date date) {
        this(name, date, DirectoryId.INVALID);
    }

    public RestoreNodeInfo(String name, Date date, boolean archivedDate) {
        this(name, date);
        // Assigned after chaining because the three-argument constructor resets archivedDate to
        // false.
        this.archivedDate = archivedDate;
    }

    /**
     * Every other constructor ends up here, and this is where all three lists are created, so they
     * are never null.
     */
    public RestoreNodeInfo(String name, Date date, DirectoryId dirId) {
        this.dirId = dirId;
        this.name = name;
        this.date = date;
        this.selected = false;
        this.retrieved = false;
        this.archivedDate = false;
        this.files = new ArrayList<Fdata>();
        this.includedFiles = new ArrayList<Fdata>();
        this.excludedFiles = new ArrayList<Fdata>();
    }

    public RestoreNodeInfo(String name, String dbName) {
        this(name, null, DirectoryId.INVALID);
        this.setDbName(dbName);
    }

    public void addFile(Fdata fd) {
        this.files.add(fd);
    }

    /**
     * Ignored while the whole node is selected, since every file is then covered and setSelected
     * has already emptied the list.
     */
    public void addSelected(Fdata fd) {
        if (this.selected) {
            return;
        }
        this.includedFiles.add(fd);
    }

    /**
     * Ignored while the whole node is excluded; unlike setSelected, setExcluded leaves entries
     * already in the list.
     */
    public void addExcluded(Fdata fd) {
        if (this.excluded) {
            return;
        }
        this.excludedFiles.add(fd);
    }

    /**
     * Looks only in the individually picked list, using Fdata.equals, so a fully selected node
     * with no picks answers false.
     */
    public boolean containsFile(Fdata fd) {
        return this.includedFiles.contains(fd);
    }

    public Date getDate() {
        return this.date;
    }

    public String getDbName() {
        return this.dbName;
    }

    public DirectoryId getDirId() {
        return this.dirId;
    }

    public Iterator<Fdata> getFileIterator() {
        return this.files.iterator();
    }

    /**
     * Returns null here, as does getColumnFormatter, so callers must cope with null unless a
     * subclass overrides these.
     */
    public NodeDetailPaneRenderer getNodeDetailPaneRenderer() {
        return null;
    }

    public ColumnFormatter getColumnFormatter() {
        return null;
    }

    public String getPath() {
        return this.path;
    }

    public Collection<Fdata> getIncludedFiles() {
        return this.includedFiles;
    }

    public Collection<Fdata> getExcludedFiles() {
        return this.excludedFiles;
    }

    public boolean hasSelected() {
        return this.includedFiles.size() > 0;
    }

    public boolean hasExcluded() {
        return this.excludedFiles.size() > 0;
    }

    public boolean isArchivedDate() {
        return this.archivedDate;
    }

    public boolean isChecked() {
        return this.selected;
    }

    public boolean isChecked2() {
        return this.selected;
    }

    public boolean isExcluded() {
        return this.excluded;
    }

    /**
     * A node is a date node exactly when it was given a non-null date; the name-only and loading
     * nodes are not.
     */
    public boolean isDateNode() {
        return this.date != null;
    }

    public boolean isRetrieved() {
        return this.retrieved;
    }

    public void removeFiles() {
        this.files.clear();
    }

    /**
     * Removes only the first element that equals fd, so a duplicate from repeated addSelected
     * calls stays in the list.
     */
    public void removeSelected(Fdata fd) {
        int idx = this.includedFiles.indexOf(fd);
        if (idx > -1) {
            this.includedFiles.remove(idx);
        }
    }

    public void removeExcluded(Fdata fd) {
        int idx = this.excludedFiles.indexOf(fd);
        if (idx > -1) {
            this.excludedFiles.remove(idx);
        }
    }

    public void setArchivedDate(boolean val) {
        this.archivedDate = val;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public void setDirId(DirectoryId dirId) {
        this.dirId = dirId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRetrieved(boolean val) {
        this.retrieved = val;
    }

    /**
     * Clearing first keeps a selected node free of individual picks; deselecting clears them too,
     * so picks must be re-added after any change.
     */
    public void setSelected(boolean val) {
        this.includedFiles.clear();
        this.selected = val;
    }

    public void setExcluded(boolean val) {
        this.excluded = val;
    }

    public String toString() {
        return this.name;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
