package com.jalvelio.agentframework.selection.filters;

import com.jalvelio.agentframework.selection.FileSelectionRule;
import com.jalvelio.agentframework.selection.GlobalFileSelectionRule;
import com.jalvelio.agentframework.selection.SelectionRule;

import java.io.IOException;
import java.util.Date;

/**
 * Holds the named filters. Callers must call nameChanged before renaming a filter and
 * definitionChanged after changing its definition, so the manager's collection stays consistent
 * with the filters.
 */
public interface FilterManagerI{
  /**
   * Returns the filter data
   */
  public abstract FilterData getData();

  /**
   * Returns a new (empty) filter set instance, containing convenience methods for working with filter sets
   */
  public abstract FilterSetI newSet();

  /**
   * Sets the file exclusion date
   * 
   * @param exclusionDate file exclusion date
   */
  public abstract void setExclusionDate(Date exclusionDate);

  /**
   * Returns the file exclusion date, used to exclude files that were last modified before this date
   * 
   * @return the file exclusion date, or <code>null</code>
   */
  public abstract Date getExclusionDate();

  /**
   * Returns the modified date exclusion rule that is applied to all scanned volumes
   * 
   * @return the 'modified date' exclusion rule, or <code>null</code> if no 'modified date' exclusion rule is currently applied
   */
  public abstract FileSelectionRule getGlobalModifiedDateExclusionRule();

  /**
   * Returns the global filter exclusion rule that is applied to all scanned volumes
   * 
   * @return the global exclusion rule, or <code>null</code> if no global exclusion rule is currently applied
   */
  public abstract FileSelectionRule getGlobalExclusionRule();

  /**
   * Returns the global filter exclusion rule that is applied to all profiled scanned volumes
   * 
   * @return the profiled global exclusion rule
   * @see #getGlobalExclusionRule()
   */
  public abstract FileSelectionRule getProfiledGlobalExclusionRule();

  /**
   * Returns a list of all rules that should be applied to a global scan of the file system
   * 
   * @return an array of all existing global rules - if there are no 'global rules', returns a zero length array
   */
  public abstract GlobalFileSelectionRule[] getAllGlobalFileSystemRules();

  /**
   * Returns the named filter as a selection rule
   * 
   * @param name the <code>FilterI</code> name
   * @return the <code>SelectionRule</code> based on the named {@link FilterI}, or <code>null</code>
   * @see #getGlobalExclusionRule
   */
  public abstract SelectionRule getRule(String name);

  /**
   * Returns the named filter, or a filter based on this name
   * 
   * @param name the <code>FilterI</code> name or definition
   * @return the <code>FilterI</code>, or <code>null</code> if the filter could not be found and could not be created
   */
  public abstract FilterI getFilter(String name);

  /**
   * Returns the denied filter
   */
  public abstract FilterI getDeniedFilter();

  /**
   * Overload of getDeniedFilter() that takes a previous value.
   */
  public abstract FilterI getDeniedFilter(String previous);

  /**
   * Takes the name and definition separately, like FilterSetI.add(String, String).
   */
  public abstract FilterI getFilter(String name, String def);

  /**
   * Adds a previously removed filter back to the filter manager collection
   * 
   * @param filter the filter to be added
   */
  public abstract void reAdd(FilterI filter);

  /**
   * Removes a filter from the filter manager collection
   * 
   * @param filter the filter to be deleted
   */
  public abstract void removeFilter(FilterI filter);

  /**
   * Returns a snapshot (new collection object) of the current filter collection
   * 
   * @return the current filter collection as an array of filters
   */
  public abstract FilterI[] getAll();

  /**
   * Return whether a filter with the specified name exists in the filter manager collection
   * 
   * @param name the name to search for
   * @param ignoreCase whether to ignore case differences in the names
   * @return <code>true</code> if a filter of the specified name exists in the collection
   */
  public abstract boolean containsFilterByName(String name, boolean ignoreCase);

  /**
   * Save the currently defined filters
   */
  public abstract void save() throws IOException;

  /**
   * Signal the filter manager that an individual filter is having its name changed, <em>before</em> the change has been made
   * 
   * @param filter the filter whose name is changed. Its name field must still be the old name at the time of method call.
   * @param newName the requested new filter name
   */
  public abstract void nameChanged(FilterI filter, String newName);

  /**
   * Signal the filter manager that a filter's String definition has been changed. The changed definition <em>must</em> have been set in the filter.
   * 
   * @param filter the filter whose definition is changed. Its definition must have been changed before calling the method.
   */
  public abstract void definitionChanged(FilterI filter);

  /**
   * Reports whether volumes are based on the host operating system.
   */
  public abstract boolean isHostOSVolumeBased();

  /**
   * Reloads the filter used for exclusions.
   */
  public abstract void reloadExclusionsFilter();

  /**
   * Forces a refresh of the file filters after a filter file has changed on disk
   */
  public abstract void checkForUpdates();
}
