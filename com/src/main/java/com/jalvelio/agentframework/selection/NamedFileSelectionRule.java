/*
 * Gives each file a fixed flag set when a file filter, looked up by trimmed name in the core
 * factory's filter manager, accepts it, and gives null when it does not. The filter is resolved on
 * first use and cached together with its definition text. refresh clears both, so the next call
 * looks the filter up again. If no filter exists under the name, a reject-all filter is cached and
 * the definition becomes "<NONE>", so every apply returns null until refresh.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.util.gui.xuml.Refreshable;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Set;

public class NamedFileSelectionRule extends AbstractSelectionRule implements FileSelectionRule
                                                                           , Refreshable {

  /**
   * Cached when the named filter is missing, so the lookup is not repeated and every file is
   * rejected until refresh.
   */
  private static final FileFilter DUMMY_FILTER = new FileFilter() {
    public boolean accept(File pathname) {
      return false;
    }
  };
  
  private final int priority;
  private final String name;
  private final Set<NodeFlag> selection;
  /**
   * Null means the filter is not yet resolved; getFileFilter sets this together with activeFilter,
   * and refresh clears both.
   */
  private String activeFilterDef;
  private FileFilter activeFilter;
  
  public NamedFileSelectionRule(String name) {
    this(name, getDefaultFlags(false));
  }
  
  public NamedFileSelectionRule(String name, Set<NodeFlag> selection) {
    // Priority comes from the flags; for example {ADMINISTRATOR, EXCLUDED} gives
    // GLOBAL_EXCLUDE_PRIORITY = 200, and an empty set gives USER_INCLUDE_PRIORITY = 700.
    this(NodeFlag.getPreferredPriority(selection), name, selection);
  }
  
  public NamedFileSelectionRule(int priority, String name, Set<NodeFlag> selection) {
    this.priority = priority;
    this.name = name;
    this.selection = selection;
  }
  
  @Override
  public void refresh() {
    activeFilter = null;
    activeFilterDef = null;
  }
  
  @Override
  public FileFilter getFileFilter() {
    FileFilter result = activeFilter;
    if (result != null) return result;
    // name must be non-null here, because trim is called on it.
    FilterI filter = Manager.getInstance().getCoreFactory().getFilterManager().getFilter(name.trim());
    if (filter == null) {
      activeFilter = DUMMY_FILTER;
      activeFilterDef = "<NONE>";
      return DUMMY_FILTER;
    }
    String def = filter.getDefinition();
    activeFilterDef = def != null ? def : "?";
    // The wrapper passes the file's parent directory and bare name to the FilenameFilter.
    result = new FilenameFilterWrapper(filter.getFilenameFilter());
    activeFilter = result;
    return result;
  }
  
  @Override
  public Set<NodeFlag> apply(File file) {
    if (getFileFilter().accept(file))
      return selection;
    else
      return null;
  }

  @Override
  public Set<NodeFlag> apply(SelectionNode node) {
    // Only FileProxy nodes that carry a file are tested; any other node gets null, meaning no
    // selection.
    if (!(node instanceof FileProxy))
      return null;
    File file = ((FileProxy)node).getFile();
    if (file == null)
      return null;
    if (getFileFilter().accept(file))
      return selection;
    else
      return null;
  }

  @Override
  public String getDefinition() {
    String result = activeFilterDef;
    // Called only to fill activeFilterDef as a side effect, which is then read again; "?" covers a
    // filter without a definition.
    if (result == null) getFileFilter();
    result = activeFilterDef;
    return result != null ? result : "?";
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
    return false;
  }

  @Override
  public Set<NodeFlag> getSelectionFlags() {
    return selection;
  }
  
  private static class FilenameFilterWrapper implements FileFilter {

    private final FilenameFilter filter;
    
    public FilenameFilterWrapper(FilenameFilter filter) {
      this.filter = filter;
    }
    
    @Override
    public boolean accept(File file) {
      // getParentFile is null for a root path and is passed on as null.
      return filter.accept(file.getParentFile(), file.getName());
    }
    
  }

}
