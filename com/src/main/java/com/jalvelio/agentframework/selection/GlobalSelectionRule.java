/*
 * Defines hidden selection rules that give a set of selection flags to every file a file filter
 * accepts. A rule is matched either against a File directly or against a selection node that
 * exposes its file through FileProxy; a match returns the rule's flags and a miss returns null.
 * Three variants build the filter: by file name or by folder name, both from a definition text,
 * and by a modification date range, whose definition text is generated from the dates.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.type.Cast;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.Set;

public abstract class GlobalSelectionRule extends AbstractSelectionRule implements GlobalFileSelectionRule {

    private final int priority;
    private final String name;
    private final Set<NodeFlag> selection;
    private final FileFilter filter;
    private final String definition;
    
    /**
     * Rejects a missing or empty flag set and a missing filter, so a built rule always has both;
     * the name passes through Shortcuts.$S first.
     */
    public GlobalSelectionRule(int priority, String name, 
            String definition, Set<NodeFlag> selection, FileFilter filter) {
        this.priority = priority;
        this.name = Shortcuts.$S(name);
        this.definition = definition;
        this.selection = selection;
        this.filter = filter;
        
        if (this.selection == null || this.selection.size() == 0)
            throw new IllegalArgumentException("Selection parameter must be specified");
        if (this.filter == null)
            throw new IllegalArgumentException("Filter parameter must be specified");
    }

    @Override public String getDefinition() {
        return this.definition;
    }
    
    @Override public String getCustomRule() {
        return null;
    }

    @Override public String getName() {
        return name;
    }
    
    @Override public int getPriority() {
        return priority;
    }
    
    @Override public boolean isHidden() {
        return true;
    }
    
    @Override public Set<NodeFlag> getSelectionFlags() {
        return selection;
    }

    /**
     * Nodes that are not FileProxy instances, or that have no file, do not match.
     */
    @Override public Set<NodeFlag> apply(SelectionNode node) {
        if (node instanceof FileProxy == false) return null;
        File file = ((FileProxy) node).getFile();
        if (file == null) return null;
        return (this.filter.accept(file)) ? this.getSelectionFlags() : null;
    }
    
    @Override public FileFilter getFileFilter() {
        return filter;
    }
    
    @Override public Set<NodeFlag> apply(File file) {
        if (this.filter == null) return null;
        return (this.filter.accept(file)) ? this.selection : null;
    }
    
    /**
     * Equal only to another GlobalSelectionRule that the base class also considers equal and whose
     * definition text matches.
     */
    @Override public boolean equals(Object ref) {
        if (ref instanceof GlobalSelectionRule == false) return false;
        if (super.equals(ref) == false) return false;
        return this.definition.equals(((GlobalSelectionRule) ref).definition);
    }
    
    public static class FilenameRule extends GlobalSelectionRule {
        
        public FilenameRule(int priority, String name, 
            Set<NodeFlag> selection, String definition) {
            // Matching is delegated to StandardFileFilter's file-only instance built from the
            // rule's name and definition.
            super(priority, name, definition, selection, StandardFileFilter.getFileOnlyInstance(name, definition));
        }
    }
    
    /**
     * Shows the section mode text followed by the definition, or by the class name when the
     * definition is null.
     */
    @Override public String toString() {
        return this.getDefinition() != null 
                ? this.getSectionModeString() + " " + this.getDefinition() 
                : this.getSectionModeString() + " " + this.getClass().getName();
    }
    
    public static class FoldernameRule extends GlobalSelectionRule {
        
        public FoldernameRule(int priority, String name, 
            Set<NodeFlag> selection, String definition) {
            // Matching is delegated to StandardFileFilter's folder-only instance built from the
            // rule's name and definition.
            super(priority, name, definition, selection, StandardFileFilter.getFolderOnlyInstance(name, definition));
        }
    }
    
    /**
     * Accepts files whose modification time lies within the given bounds, both ends inclusive;
     * directories are rejected. A bound stored as zero means unset, so a date at 0 ms counts as no
     * bound. Example: since 1000 and before 2000 accept times 1000 through 2000 and reject 999 and
     * 2001.
     */
    private static class DateFileFilter implements FileFilter {
        
        private final long modifiedSince;
        private final long modifiedBefore;
        
        public DateFileFilter(Date modifiedSince, Date modifiedBefore) {
            if (modifiedSince == null && modifiedBefore == null)
                throw new IllegalArgumentException("modifiedSince or modifiedBefore needs to be specified");
            this.modifiedSince = (modifiedSince != null) ? modifiedSince.getTime() : 0L;
            this.modifiedBefore = (modifiedBefore != null) ? modifiedBefore.getTime() : 0L;
            // With both bounds given, since must be strictly earlier; equal dates are rejected.
            if (modifiedSince != null && modifiedBefore != null &&
                    this.modifiedSince >= this.modifiedBefore)
                throw new IllegalArgumentException("modifiedSince must be less than modifiedBefore");
        }
        
        @Override public boolean accept(File file) {
            if (file.isDirectory()) return false;
            long modified = file.lastModified();
            if (this.modifiedSince > 0 && modified < this.modifiedSince) return false;
            if (this.modifiedBefore > 0 && modified > this.modifiedBefore) return false;
            return true;
        }
    }
    
    public static class FileModifiedRule extends GlobalSelectionRule {
        
        public FileModifiedRule(int priority, String name, 
            Set<NodeFlag> selection, Date modifiedSince, Date modifiedBefore) {
            super(priority, 
                    name, 
                    buildDefinition(modifiedSince, modifiedBefore), 
                    selection, 
                    new DateFileFilter(modifiedSince, modifiedBefore));
        }
        
        /**
         * Produces text such as this.modified()>=Cast.cast("...") &&
         * this.modified()<=Cast.cast("..."), with each date written by Cast.format and a part left
         * out when its date is null. This runs before DateFileFilter is built, so with neither
         * date the text is true, but the filter's constructor then throws.
         */
        private static String buildDefinition(Date modifiedSince, Date modifiedBefore) {
            if (modifiedSince == null && modifiedBefore == null) return "true";
            StringBuilder result = new StringBuilder();
            if (modifiedSince != null) {
                result.append("this.modified()>=Cast.cast(\"")
                        .append(Cast.format(modifiedSince))
                        .append("\")");
            }
            if (modifiedBefore != null) {
                if (result.length() > 0) result.append(" && ");
                result.append("this.modified()<=Cast.cast(\"")
                        .append(Cast.format(modifiedBefore))
                        .append("\")");
            }
            return result.toString();
        }
    }
}
