/*
 * Wraps a File so it can also carry selection state. The superclass is built on the delegate's
 * absolute path, and nearly every File method passes through to the delegate. The directory flag
 * comes from the constructor, and the name is cached on first use. The NodeFlag type attribute is
 * worked out lazily the first time getAttributes is called. Selection flags live in a
 * SelectionFlagSet, filed under the node's type flag and created when a selection is first stored.
 * getSelection, setSelection and setSelectionSet all read that type through getAttributes, so
 * attributes are settled before flags are touched.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.file.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.EnumSet;
import java.util.Set;

public final class SelectableFile extends File implements Selectable {
    
    private final File delegate;
    /**
     * getAttributes fills this lazily with one type flag, and addAttribute adds any others.
     */
    private final Set<NodeFlag> nodeAttribs=EnumSet.noneOf(NodeFlag.class);
    /**
     * Null until a selection, or a flag set naming INCLUDED or EXCLUDED, is first stored.
     */
    private SelectionFlagSet selection;
    private String name;
    /**
     * Set by the constructor, so the node's type is what the caller passed, not what the disk
     * reports.
     */
    private Boolean directory;
    private boolean expandable;

    public SelectableFile(File delegate, boolean isDirectory) {
        super(delegate.getAbsolutePath());
        this.delegate=delegate;
        this.selection=null;
        this.directory=isDirectory;
    }
    @Override
    public Set<NodeFlag> getAttributes() {
        // The set is filled only while it is empty. An attribute added through addAttribute before
        // the first call here therefore stops the type flag from ever being added.
        if (nodeAttribs.size()==0) {
            if (!isDirectory()) {
                nodeAttribs.add(NodeFlag.FILE);
            } else {
                // Only a directory with no parent, that is a root, is checked as a volume or a
                // network share; every other directory is a plain folder.
                if (getParentFile()==null) {
                    String path=getAbsolutePath();
                    if (FileUtils.isVolume(path)) {
                        nodeAttribs.add(NodeFlag.VOLUME);
                    } else if (FileUtils.isNetworkShare(path)) {
                        nodeAttribs.add(NodeFlag.NETWORK);
                    } else {
                        nodeAttribs.add(NodeFlag.FOLDER);
                    }
                } else {
                    nodeAttribs.add(NodeFlag.FOLDER);
                }
            }
        }
        return nodeAttribs;
    }
    @Override
    public void addAttribute(NodeFlag attrib) {
        nodeAttribs.add(attrib);
    }
    @Override
    public SelectionFlagSet getSelectionFlagSets() {
        return selection;
    }
    @Override
    public void setSelectionFlagSet(SelectionFlagSet selection) {
        this.selection=selection;
    }
    @Override
    public Selection getSelection() {
        getAttributes(); // Make sure attributes are initialized
        // Returns null while no flag set exists; otherwise it returns the selection stored under
        // this node's type flag.
        return (selection!=null ? selection.getSelection(NodeFlag.getTypeFlag(nodeAttribs)) : null);
    }
    @Override
    public void setSelection(Selection selection) {
        if (selection==null) { // user cleared selection
            // Clearing removes USER-sourced flags only, and with no flag set there is nothing to
            // clear.
            if (this.selection==null) return;
            this.selection.clear(EnumSet.of(NodeFlag.USER));
        } else {
            if (this.selection==null) this.selection=new SelectionFlagSet();
            // The flag set is created on first use, and the selection's flags are filed under this
            // node's type flag.
            this.selection.set(NodeFlag.getTypeFlag(getAttributes()), selection.getFlags());
        }
    }
    @Override
    public void setSelectionSet(Set<NodeFlag> flags) {
        // Only sets that name INCLUDED or EXCLUDED are stored. Any other non-empty set is treated
        // as flags to clear, and null or empty clears the user flags in two passes. A call that
        // only clears never creates the flag set.
        if (flags!=null && (flags.contains(NodeFlag.INCLUDED) || flags.contains(NodeFlag.EXCLUDED))) {
            if (this.selection==null) this.selection=new SelectionFlagSet();
            this.selection.set(NodeFlag.getTypeFlag(getAttributes()), flags);
        } else {
            if (this.selection!=null) {
                if (flags!=null && flags.size()>0) {
                    selection.clear(flags);
                } else {
                    selection.clear(EnumSet.of(NodeFlag.USER)); // Clear include/exclude flags
                    selection.clear(EnumSet.of(NodeFlag.USER, NodeFlag.CALC_DOWNSTREAM)); // Clear user partial flag
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////
    // Wrapper methods
    //////////////////////////////////////////////////////////////

    @Override
    public boolean canRead() {
        return delegate.canRead();
    }
    @Override
    public boolean canWrite() {
        return delegate.canWrite();
    }

    @Override
    public int compareTo(File pathname) {
        return delegate.compareTo(pathname);
    }

    @Override
    public boolean createNewFile() throws IOException {
        return delegate.createNewFile();
    }

    @Override
    public boolean delete() {
        return delegate.delete();
    }

    @Override
    public void deleteOnExit() {
        delegate.deleteOnExit();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality, hashing and ordering all come from the delegate rather than from the selection
        // state.
        return delegate.equals(obj);
    }

    @Override
    public boolean exists() {
        return delegate.exists();
    }

    @Override
    public File getAbsoluteFile() {
        return delegate.getAbsoluteFile();
    }

    @Override
    public String getAbsolutePath() {
        return delegate.getAbsolutePath();
    }

    @Override
    public File getCanonicalFile() throws IOException {
        return delegate.getCanonicalFile();
    }

    @Override
    public String getCanonicalPath() throws IOException {
        return delegate.getCanonicalPath();
    }

    @Override
    public String getName() {
        // The name is read from the delegate once and then reused.
        if (name==null) name=delegate.getName();
        return name;
    }

    @Override
    public String getParent() {
        return delegate.getParent();
    }

    @Override
    public File getParentFile() {
        return delegate.getParentFile();
    }

    @Override
    public String getPath() {
        return delegate.getPath();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public boolean isAbsolute() {
        return delegate.isAbsolute();
    }

    @Override
    public boolean isDirectory() {
        // The constructor always sets this field, so the delegate is queried only when it is null.
        if (directory==null) {
            directory=delegate.isDirectory();
        }
        return directory.booleanValue();
    }

    @Override
    public boolean isFile() {
        // Anything not marked a directory counts as a file, even a path that does not exist.
        return !isDirectory();
    }

    @Override
    public boolean isHidden() {
        return delegate.isHidden();
    }

    @Override
    public long lastModified() {
        return delegate.lastModified();
    }

    @Override
    public long length() {
        return delegate.length();
    }

    @Override
    public String[] list() {
        return delegate.list();
    }

    @Override
    public String[] list(FilenameFilter filter) {
        return delegate.list(filter);
    }

    @Override
    public File[] listFiles() {
        return delegate.listFiles();
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return delegate.listFiles(filter);
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        return delegate.listFiles(filter);
    }

    @Override
    public boolean mkdir() {
        return delegate.mkdir();
    }

    @Override
    public boolean mkdirs() {
        return delegate.mkdirs();
    }

    @Override
    public boolean renameTo(File dest) {
        return delegate.renameTo(dest);
    }
    @Override
    public boolean setLastModified(long time) {
        return delegate.setLastModified(time);
    }

    @Override
    public boolean setReadOnly() {
        return delegate.setReadOnly();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public URI toURI() {
        return delegate.toURI();
    }

    @Override
    public URL toURL() throws MalformedURLException {
        return delegate.toURL();
    }
    public void setExpandable(boolean expandable) {
        this.expandable=expandable;
    }
    /**
     * A plain flag kept for callers; nothing else in this class reads it.
     */
    public boolean isExpandable() {
        return expandable;
    }
 
}
