/*
 * Represents a file or folder as a java.io.File whose size, timestamp, permission and type answers
 * are captured once at construction, so later queries return those values instead of touching the
 * filesystem. Each constructor also classifies the entry with a node flag (network share, volume,
 * folder or file) and keeps its own copy of the caller's selection flag set. The selection methods
 * then read and write that set keyed by NodeFlag.getTypeFlag of the node flags, which lets a
 * selection tree record how the entry is selected.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.file.FileAttrib;
import com.jalvelio.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

public final class FileBean extends File implements Selectable {
    
    private final long size;
    private final long modified;
    private final String name;
    private final String systemName;
    private final String systemType;
    
    /**
     * Node classification flags; every constructor starts the set with exactly one of NETWORK,
     * VOLUME, FOLDER or FILE. getAttributes hands out this live set, and addAttribute grows it.
     */
    private final EnumSet<NodeFlag> nodeAttribs;
    
    /**
     * Optional parent override; when non-null, getParent, getParentFile, getAbsolutePath and
     * getCanonicalPath resolve through it instead of through the path held by File.
     */
    private File parent;
    /**
     * Per-type selection flags; may be null, in which case getSelection returns null and the
     * setters create a fresh set when they need one.
     */
    private SelectionFlagSet selection;
    
    private final boolean readable;
    private final boolean writable;
    private final boolean executable;
    private final boolean absolute;
    private final boolean directory;
    private final boolean file;
    private final boolean hidden;
    
    /**
     * Builds an entry under a parent folder; attribs is read once into the boolean fields, so it
     * must be non-null. With no parent the entry counts as a root: a network share path gets
     * NETWORK and anything else gets VOLUME. Otherwise the DIRECTORY attribute decides between
     * FOLDER and FILE.
     */
    public FileBean(File parent, String name, long size, long modified, 
            Set<FileAttrib> attribs, SelectionFlagSet selection, 
            String systemName, String systemType) {
        super(parent, name);
        this.size = size;
        this.modified = modified;
        this.readable = attribs.contains(FileAttrib.READABLE);
        this.writable = attribs.contains(FileAttrib.WRITABLE);
        this.executable = attribs.contains(FileAttrib.EXECUTABLE);
        this.absolute = attribs.contains(FileAttrib.ABSOLUTE);
        this.directory = attribs.contains(FileAttrib.DIRECTORY);
        this.file = attribs.contains(FileAttrib.FILE);
        this.hidden = attribs.contains(FileAttrib.HIDDEN);
        this.name = name;
        this.systemName = systemName;
        this.systemType = systemType;
        // Cloned so that later changes to the caller's set and to this bean's set stay apart.
        this.selection = selection != null ? selection.clone() : null;
        this.nodeAttribs = EnumSet.noneOf(NodeFlag.class);
        
        if (parent == null) {
            String path = this.getAbsolutePath();
            if (FileUtils.isNetworkShare(path)) this.nodeAttribs.add(NodeFlag.NETWORK);
            else this.nodeAttribs.add(NodeFlag.VOLUME);
        } else if (this.isDirectory()) this.nodeAttribs.add(NodeFlag.FOLDER);
        else this.nodeAttribs.add(NodeFlag.FILE);
    }
    
    /**
     * Builds an entry from a single path string; unlike the parent form, the type is found by
     * probing the absolute path, in the order network share, volume, directory flag, file.
     */
    public FileBean(String name, long size, long modified, 
            Set<FileAttrib> attribs, SelectionFlagSet selection, 
            String systemName, String systemType) {
        super(name);
        this.size = size;
        this.modified = modified;
        this.readable = attribs.contains(FileAttrib.READABLE);
        this.writable = attribs.contains(FileAttrib.WRITABLE);
        this.executable = attribs.contains(FileAttrib.EXECUTABLE);
        this.absolute = attribs.contains(FileAttrib.ABSOLUTE);
        this.directory = attribs.contains(FileAttrib.DIRECTORY);
        this.file = attribs.contains(FileAttrib.FILE);
        this.hidden = attribs.contains(FileAttrib.HIDDEN);
        
        // Keeps only the part after the last backslash as the name, e.g. a name part
        // dir\report.txt becomes report.txt; split drops trailing empty pieces, so a value ending
        // in a backslash keeps the piece before it.
        String[] ns = super.getName().split("\\\\");
        String n = null;
        if (ns.length > 0)
            n = ns[ns.length-1];
        // An empty result, such as a root whose File name is empty, falls back to getName(this).
        // The overridden getName still returns the unset name field at this point, so the fallback
        // moves on to the absolute path: / for the Unix root, the raw path otherwise.
        if (n == null || n.length() == 0)
            n = getName(this);
        this.name = n;
        
        this.systemName = systemName;
        this.systemType = systemType;
        this.selection = selection;
        this.selection = (selection != null ? selection.clone() : null);
        this.nodeAttribs = EnumSet.noneOf(NodeFlag.class);
        String path = this.getAbsolutePath();
        if (FileUtils.isNetworkShare(path)) this.nodeAttribs.add(NodeFlag.NETWORK);
        else if (FileUtils.isVolume(path)) this.nodeAttribs.add(NodeFlag.VOLUME);
        else if (this.isDirectory()) this.nodeAttribs.add(NodeFlag.FOLDER);
        else this.nodeAttribs.add(NodeFlag.FILE);
    }
    
    /**
     * Copies an existing File by reading its metadata once through the public File methods, so a
     * FileBean source passes on its cached values. The display name and type description prefer
     * values already stored in a FileBean source.
     */
    public FileBean(File file, SelectionFlagSet selection) {
        this(file.getParentFile(), getName(file), file.length(), file.lastModified(), 
                FileAttrib.getAttribs(file), selection, getSystemDisplayName(file), getTypeDesc(file));
        // A Selectable source also passes on its node flags, added on top of the flag the
        // delegated constructor computed, so the copy can carry more than one.
        if (file instanceof Selectable) {
            Set<NodeFlag> attrs = ((Selectable) file).getAttributes();
            if (attrs != null) this.nodeAttribs.addAll(attrs);
        }
    }
    
    @Override public String getName() {
        return this.name;
    }
    
    /**
     * Prefers the display name already captured by a FileBean source; a null result or any
     * exception falls through to asking FileUtils for the system's name.
     */
    private static String getSystemDisplayName(File file) {
        try {
            if (file instanceof FileBean) {
                String result = ((FileBean) file).getSystemDisplayName();
                if (result != null) return result;
            }
        } catch (Exception e) {}
        return FileUtils.getSystemDisplayName(file);
    }
    
    /**
     * Same lookup order as getSystemDisplayName, applied to the type description.
     */
    private static String getTypeDesc(File file) {
        try {
            if (file instanceof FileBean) {
                String result = ((FileBean) file).getSystemTypeDescription();
                if (result != null) return result;
            }
        } catch (Exception e) {}
        
        return FileUtils.getSystemTypeDescription(file);
    }
    
    /**
     * Picks a non-empty label for a file: its name if it has one, / for the Unix root, and
     * otherwise its path as given, e.g. a Windows drive root whose name is empty.
     */
    private static String getName(File file) {
        String result = file.getName();
        if (result != null && result.length() > 0)
            return result;
        
        result = file.getAbsolutePath();
        if (result.equals("/")) /* Unix root folder */
            return result;
        
        return file.getPath();
    }
    
    /**
     * Uses the parent override when set, else the parent taken from the path.
     */
    @Override public String getParent() {
        return (this.parent != null) ? this.parent.getPath() : super.getParent();
    }
    
    @Override public File getParentFile() {
        return (this.parent != null) ? this.parent : super.getParentFile();
    }
    
    /**
     * Returns the size captured at construction. Like the other overridden queries below, it does
     * not re-read the disk, so a file changed since construction still reports the old value.
     */
    @Override public long length() {
        return this.size;
    }
    
    @Override public long lastModified() {
        return this.modified;
    }
    
    @Override public boolean canRead() {
        return this.readable;
    }
    
    @Override public boolean canWrite() {
        return this.writable;
    }
    
    @Override public boolean canExecute() {
        return this.executable;
    }
    
    @Override public boolean isAbsolute() {
        return this.absolute;
    }
    
    @Override public boolean isDirectory() {
        return this.directory;
    }
    
    @Override public boolean isFile() {
        return this.file;
    }
    
    @Override public boolean isHidden() {
        return this.hidden;
    }
    
    /**
     * With a parent override, the path is rebuilt from that parent and the stored name, so it
     * follows the override rather than the constructor path.
     */
    @Override public String getAbsolutePath() {
        return (this.parent != null)
                ? new File(this.parent, this.getName()).getAbsolutePath()
                : super.getAbsolutePath();
    }
    
    @Override public String getCanonicalPath() throws IOException {
        return (this.parent != null)
                ? new File(this.parent, this.getName()).getCanonicalPath()
                : super.getCanonicalPath();
    }
    
    @Override public boolean delete() {
        throw new IllegalStateException("Not implemented");
    }
    
    @Override public boolean exists() {
        throw new IllegalStateException("Not implemented");
    }

    /**
     * Returns the live flag set, not a copy. If the set has been emptied, the type flag is
     * recomputed: FILE for files. A directory without a parent gets VOLUME, NETWORK or FOLDER by
     * path probe, checking volume first, unlike the constructors; any other directory gets FOLDER.
     * An entry that is neither a file nor a directory stays empty.
     */
    @Override public Set<NodeFlag> getAttributes() {
        if (this.nodeAttribs.size() == 0) {
            if (this.file) this.nodeAttribs.add(NodeFlag.FILE);
            else if (this.directory) {
                if (this.getParentFile() == null) {
                    String path = this.getAbsolutePath();
                    if (FileUtils.isVolume(path)) this.nodeAttribs.add(NodeFlag.VOLUME);
                    else if (FileUtils.isNetworkShare(path)) this.nodeAttribs.add(NodeFlag.NETWORK);
                    else this.nodeAttribs.add(NodeFlag.FOLDER);
                }
                else this.nodeAttribs.add(NodeFlag.FOLDER);
            }
        }
        return this.nodeAttribs;
    }
    
    @Override public void addAttribute(NodeFlag attrib) {
        this.nodeAttribs.add(attrib);
    }
    
    public void addAttributes(NodeFlag attrib) {
        this.nodeAttribs.add(attrib);
    }

    @Override public SelectionFlagSet getSelectionFlagSets() {
        return this.selection;
    }
    
    /**
     * Stores the given set itself, without the clone the constructors make, so the caller and this
     * bean share it.
     */
    @Override public void setSelectionFlagSet(SelectionFlagSet selection) {
        this.selection = selection;
    }
    
    /**
     * Reads the selection recorded under this entry's type flag, which is derived from the node
     * flags; a bean with no selection set returns null.
     */
    @Override public Selection getSelection() {
        return this.selection != null
                ? this.selection.getSelection(NodeFlag.getTypeFlag(this.nodeAttribs))
                : null;
    }

    /**
     * A null selection removes only the USER flags from an existing set. A non-null selection
     * writes its flags under the type flag, creating the set first if needed.
     */
    @Override public void setSelection(Selection selection) {
        if (selection == null) {
            if (this.selection == null) return;
            this.selection.clear(EnumSet.of(NodeFlag.USER));
        } else {
            if (this.selection == null) this.selection = new SelectionFlagSet();
            this.selection.set(NodeFlag.getTypeFlag(this.nodeAttribs), selection.getFlags());
        }
    }
    
    /**
     * Flags that include INCLUDED or EXCLUDED are written under the type flag. Otherwise, a
     * non-empty set is cleared from the existing selection, and a null or empty set clears USER
     * and CALC_DOWNSTREAM. With no selection set, these clearing cases do nothing.
     */
    @Override public void setSelectionSet(Set<NodeFlag> flags) {
        if (flags != null && (flags.contains(NodeFlag.INCLUDED) 
                || flags.contains(NodeFlag.EXCLUDED))) {
            if (selection == null) selection = new SelectionFlagSet();
            selection.set(NodeFlag.getTypeFlag(this.nodeAttribs), flags);
        } else if (selection != null) {
            if (flags != null && flags.size() > 0) selection.clear(flags);
            else {
                selection.clear(EnumSet.of(NodeFlag.USER));
                selection.clear(EnumSet.of(NodeFlag.USER, NodeFlag.CALC_DOWNSTREAM));
            }
        }
    }

    public String getSystemDisplayName() {
        return systemName;
    }
    
    public String getSystemTypeDescription() {
        return systemType;
    }
}
