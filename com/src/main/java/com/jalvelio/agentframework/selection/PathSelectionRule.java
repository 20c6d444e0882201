/*
 * Picks files and folders whose absolute path matches an Ant-style pattern, which an optional
 * FileFilter can narrow, and returns the NodeFlag set to give them. Every path is rewritten with
 * forward slashes and tested by one shared matcher. AntParserPath works out that path and its
 * parts ahead of time for apply(AntParserPath). A path that matches the pattern but fails the
 * filter gets partialSelection, which carries PARTIAL. A full match gets selection, which never
 * carries it. mayApplyToChild looks only at the pattern parts before the first "**".
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.file.AntPathMatcher;
import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class PathSelectionRule extends AbstractSelectionRule implements PathMatchRule, FileFilter, GlobalFileSelectionRule {
    /**
     * Shared by every instance and by AntParserPath. The separator is fixed to "/" once, which is
     * why every path has its backslashes replaced before matching.
     */
    private final static AntPathMatcher pathMatcher=new AntPathMatcher();
    static {
        pathMatcher.setPathSeparator("/");
    }
    /**
     * Never null, because a null argument becomes an empty array.
     */
    private final String[] patternParts;
    /**
     * The pattern prefix before the first "**". For ["data","*","**","*.log"] it is ["data","*"],
     * and for a pattern that starts with "**" it is empty.
     */
    private final String[] subTreePatternParts;
    private final FileFilter fileFilter;
    private final int priority;
    private final String name;
    private final String definition;
    /**
     * Both sets are copies of the constructor's set, so later changes to the caller's set don't
     * reach the rule. Both are null when no set is given.
     */
    private final Set<NodeFlag> selection;
    private final Set<NodeFlag> partialSelection;
    
    public PathSelectionRule(int priority, String name, String definition, Set<NodeFlag> selection, String[] patternParts, FileFilter fileFilter) {
        this.priority=priority;
        this.name=name;
        // Built from the raw argument, so a null pattern gives "/" here while the field below
        // becomes an empty array.
        this.definition=getDefinition(definition, patternParts);
        this.selection=(selection!=null ? EnumSet.copyOf(selection) : null);
        this.partialSelection=(selection!=null ? EnumSet.copyOf(selection) : null);
        this.patternParts=(patternParts!=null ? patternParts : new String[0]);
        this.fileFilter=fileFilter;
        // Leading pattern parts up to the first "**"
        List<String> tmp=new ArrayList<String>(this.patternParts.length);
        for (String part: this.patternParts) {
            if (part.equals("**")) break;
            tmp.add(part);
        }
        this.subTreePatternParts=tmp.toArray(new String[tmp.size()]);
        // Done after both copies are made, so the two sets differ only in PARTIAL.
        if (this.selection!=null) this.selection.remove(NodeFlag.PARTIAL);
        if (partialSelection!=null) partialSelection.add(NodeFlag.PARTIAL);
    }
    public PathSelectionRule(int priority, String name, String definition, Set<NodeFlag> selection, String folderPattern, FileFilter fileFilter) {
        // The pattern is split on both backslash and slash. A lone part such as "*.txt" then
        // becomes ["**","*.txt"].
        this(priority, name, definition, selection, compile(StringUtils.tokenizeToStringArray(folderPattern, "\\/")), fileFilter);
    }
    private static String getDefinition(String definition, String[] patternParts) {
        if (StringUtils.hasText(definition)) return definition.trim();
        if (patternParts==null || patternParts.length==0) return "/";
        StringBuilder result=new StringBuilder(patternParts[0]);
        for (int i=1; i<patternParts.length; i++) {
            result.append("/");
            result.append(patternParts[i]);
        }
        return result.toString();
    }
    @Override
    public boolean accept(File file) {
        // Backslashes become slashes to match the matcher's "/" separator.
        String path=file.getAbsolutePath().replaceAll("\\\\", "/");
        if (!pathMatcher.match(patternParts, path)) return false;
        return (fileFilter!= null ? fileFilter.accept(file) : true);
    }
    /**
     * Checks the pattern alone; unlike accept(File), this never consults the FileFilter.
     */
    public boolean accept(AntParserPath parserPath) {
        return pathMatcher.match(patternParts, parserPath.pathParts, parserPath.path);
    }
    /**
     * With a filter and a regular file, the filter must accept the file and then an ancestor
     * directory must match the pattern. Every other case, including files when there is no filter,
     * goes to the folder branch below.
     */
    public Set<NodeFlag> apply(AntParserPath parserPath) {
        // File processing
        if (fileFilter!=null && parserPath.file.isFile()) {
            if (!fileFilter.accept(parserPath.file)) return null;
            File tmpFile=parserPath.file;
            // Each step moves up one parent and drops one path part from the prefix. The first
            // match returns selection; running out of parents or parts returns null.
            for (int size=parserPath.pathParts.length; size>=1; size--) {
                tmpFile=tmpFile.getParentFile();
                if (tmpFile==null) return null;
                String[] tmpParts=new String[size];
                System.arraycopy(parserPath.pathParts, 0, tmpParts, 0, size);
                if (pathMatcher.match(patternParts, tmpParts, tmpFile.getAbsolutePath().replaceAll("\\\\", "/"))) {
                    return selection;
                }
            }
            return null;
        }
        // Folder processing
        if (pathMatcher.match(patternParts, parserPath.pathParts, parserPath.path)) {
            if (fileFilter!= null) {
                if (fileFilter.accept(parserPath.file)) return selection;
                return partialSelection;
            }
            return selection;
        }
        return null;
    }
    // A single "*." part becomes "**" followed by that part
    private static String[] compile(String[] parts) {
        // Only single-part patterns that contain "*." change; multi-part ones such as
        // ["docs","*.txt"] come back as given.
        if (parts.length!=1) return parts;
        if (parts[0].indexOf("*.")>-1) {
            String tail=parts[0];
            parts=new String[2];
            parts[0]="**";
            parts[1]=tail;
        }
        return parts;
    }
    @Override
    public FileFilter getFileFilter() {
        // The rule itself is the FileFilter, so callers get both the pattern check and the filter
        // check through accept(File).
        return this;
    }
    @Override
    public Set<NodeFlag> apply(File file) {
        // File
        if (!file.isDirectory()) {
            return (accept(file) ? selection : null);
        }
        // Folder
        String path=file.getAbsolutePath().replaceAll("\\\\", "/");
        if (!pathMatcher.match(patternParts, path)) return null;
        if (fileFilter!= null) {
            if (fileFilter.accept(file)) return selection;
            return partialSelection;
        }
        return selection;
    }
    @Override
    public boolean mayApplyToChild(File parent) {
        // A non-directory gives false. An empty prefix, from a pattern that is empty or starts
        // with "**", allows children under any directory.
        if (!parent.isDirectory()) return false;
        if (subTreePatternParts.length==0 || subTreePatternParts[0].equals("**")) return true;
        String path=parent.getAbsolutePath().replaceAll("\\\\", "/");
        // The parent's depth counts its components after splitting on both separators.
        String[] parts=StringUtils.tokenizeToStringArray(parent.getAbsolutePath(), "\\/");
        if (subTreePatternParts.length==parts.length) return pathMatcher.match(subTreePatternParts, path);
        
        // When the parent is deeper, only its first levels are rebuilt and matched. For example,
        // prefix ["data","*"] with parent /data/a/b tests "data/a".
        if (subTreePatternParts.length < parts.length) {
            // Pattern size is smaller than parent tree depth 
            StringBuilder tmpPath=new StringBuilder();
            for (int i=0; i<subTreePatternParts.length; i++) {
                if (tmpPath.length()>0) tmpPath.append('/');
                tmpPath.append(parts[i]);
            }
            return pathMatcher.match(subTreePatternParts, tmpPath.toString());
        }

        // Pattern size larger than parent tree depth 
        String[] tmpParts=new String[parts.length];
        System.arraycopy(subTreePatternParts, 0, tmpParts, 0, tmpParts.length);
        return pathMatcher.match(tmpParts, path);
    }
    @Override
    public Set<NodeFlag> apply(SelectionNode node) {
        // Only FileProxy nodes are checked, through their File; any other node gives null.
        if (node instanceof FileProxy) return this.apply(((FileProxy)node).getFile());
        return null;
    }
    @Override
    public String getDefinition() {
        return definition;
    }
    @Override
    public String getCustomRule() {
        return null;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public int getPriority() {
        return priority;
    }
    @Override
    public boolean isHidden() {
        // Rules of this class always report themselves hidden.
        return true;
    }
    @Override
    public Set<NodeFlag> getSelectionFlags() {
        // Returns the set without PARTIAL, never partialSelection.
        return selection;
    }
    // Object overrides
  @Override
  public boolean equals(Object ref) {
      // Adds equal pattern parts to the base-class test. The filter and the flag sets take no part
      // here.
      if (!(ref instanceof PathSelectionRule)) return false;
      if (!super.equals(ref)) return false;
      return Arrays.equals(patternParts, ((PathSelectionRule)ref).patternParts);
  }
  @Override
  public String toString() {
    return getSectionModeString()+" "+getDefinition();
  }
  /**
   * The forward-slash path and its parts are computed once per file. Many rules can then test the
   * same instance without repeating that work.
   */
  static public class AntParserPath {
      public final File           file;
      public final String[]       pathParts;
      public final String         path;
      public AntParserPath(File file) {
          this.file=file;
          this.path=file.getAbsolutePath().replaceAll("\\\\", "/");
          this.pathParts=pathMatcher.extractPartsForPath(path);
      }
  }
}
