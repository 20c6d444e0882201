package com.jalvelio.agentframework.selection.filters;

/**
 * Collection of filters, with convenience methods for matching paths against them.
 */
public interface FilterSetI{

  /**
   * Add a filter to the filter set.
   * 
   * @param filter the filter to add
   * @return <code>true</code> if the filter was added successfully, else <code>false</code>
   */
  boolean add(FilterI filter);

  /**
   * Adds all filters from the specified filter set to this filter set
   * 
   * @param set the filter set whose filters are added
   */
  void addAll(FilterSetI set);

  /**
   * Returns the number of filters currently in the filter set
   * 
   * @return the number of filters currently in the filter set
   */
  int size();

  /**
   * Returns a snapshot (new collection object) of the current filter collection
   * 
   * @return the current filter collection as an array of filters
   */
  FilterI[] toArray();

  /**
   * Add the named filter to the filter set.
   * 
   * @param filterName the filter name to be matched
   * @return the named filter if it is in the set, else <code>null</code> (for example because a filter by that name does not exist)
   */
  FilterI add(String filterName);

  /**
   * Attempt to add the specified filter by name and the provided definition as a filter
   * 
   * @param filterName the filter name
   * @param filterDef the filter definition
   * @return the added or selected filter if the filter definition is valid, <code>null</code> if not
   */
  FilterI add(String filterName, String filterDef);

  /**
   * Remove the filter from the filter set.
   * 
   * @param filter the filter to remove
   * @return <code>true</code> if the filter was removed successfully, else <code>false</code> (for example because the filter does not exist in the filter set)
   */
  boolean remove(FilterI filter);

  /**
   * This method returns whether a path is allowed through the filter set.
   * 
   * @param path the path to check
   * @return <code>true</code> if the path is allowed through, else <code>false</code>
   */
  boolean allowsThrough(String path);

  /**
   * Returns the filters in this set that allow the path through
   * 
   * @return an array of filters matching the path
   */
  FilterI[] getFiltersMatching(String path);

  /**
   * Filename filter covering the filters in this set.
   */
  NativeFilenameFilter getFilenameFilter();

  /**
   * Deprecated in favour of getFilenameFilter().
   */
  @Deprecated
  Passages getPassages();

  /**
   * Returns <code>true</code> if this filter set container contains the specified filter
   * 
   * @param filter the filter to check
   * @return <code>true</code> if the container contains the specified filter
   */
  boolean contains(FilterI filter);
  
  /**
   * The manager this set works with; FilterManagerI.newSet() is what creates sets.
   */
  FilterManagerI getFilterManager();
}
