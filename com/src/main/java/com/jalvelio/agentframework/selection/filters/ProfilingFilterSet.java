package com.jalvelio.agentframework.selection.filters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Set of filters used for profiling.
 */
public class ProfilingFilterSet{
  /**
   * Duplicates are detected through FilterI equals/hashCode. HashSet iteration order is
   * unspecified, so array results have no fixed order.
   */
  private HashSet<FilterI> filters = new HashSet<FilterI>();

  /**
   * Add a filter to the filter set.
   * 
   * @param newFilter the filter to add
   * @return <code>true</code> if the filter was added successfully, else <code>false</code> (for example because the filter is null)
   */
  public boolean add(FilterI newFilter){
    if(newFilter == null){
      return false;
    }
    return filters.add(newFilter);
  }

  /**
   * Adds all filters from the specified filter set to this filter set
   * 
   * @param otherFilters the filter set whose filters are added
   */
  public void addAll(ProfilingFilterSet otherFilters){
    // Adding a set to itself would change nothing, so it returns early.
    if(otherFilters == null || otherFilters == this){
      return;
    }
    FilterI[] others = otherFilters.toArray();
    for(int i = 0; i < others.length; i++){
      add(others[i]);
    }
  }

  /**
   * Returns the number of filters currently in the filter set
   * 
   * @return the number of filters currently in the filter set
   */
  public int size(){
    return filters.size();
  }

  /**
   * Returns a snapshot (new collection object) of the current filter collection
   * 
   * @return the current filter collection as an array of filters
   */
  public FilterI[] toArray(){
    FilterI[] array = new FilterI[filters.size()];
    filters.toArray(array);
    return array;
  }

  /**
   * Remove the filter from the filter set.
   * 
   * @param filter the filter to remove
   * @return <code>true</code> if the filter was removed successfully, else <code>false</code> (for example because the filter does not exist in the filter set)
   */
  public boolean remove(FilterI filter){
    return filters.remove(filter);
  }

  /**
   * Returns whether a file name is allowed through the filter set.
   * 
   * @see #getPassages()
   */
  public boolean allowsThrough(String filename){
    // Builds a new union on every call. For an empty set the union gets a zero-length array, so
    // every name is rejected.
    Passages passages = getPassages();
    return passages.canPass(filename);
  }

  /**
   * Returns the filters in this set that allow the specified file name through.
   */
  public FilterI[] getFiltersMatching(String filename){
    List<FilterI> filterList = new ArrayList<FilterI>();
    for(Object filterObj : filters){
      FilterI filter = (FilterI) filterObj;
      if(filter.allowsThrough(filename)){
        filterList.add(filter);
      }
    }
    return filterList.toArray(new FilterI[filterList.size()]);
  }

  /**
   * An empty set gives a combined filter with no members, unlike getPassages, which gives the
   * empty Passages.
   */
  public NativeFilenameFilter getFilenameFilter(){
    List<NativeFilenameFilter> result = new ArrayList<NativeFilenameFilter>(filters.size());
    for(FilterI filter : filters){
      NativeFilenameFilter f = filter.getFilenameFilter();
      if(f != null){
        result.add(f);
      }
    }
    return new CombinedFilenameFilter(result.toArray(new NativeFilenameFilter[result.size()]));
  }

  @Deprecated
  public Passages getPassages(){
    // Sized from the set; a filter that returns null Passages leaves a null entry, which union
    // skips.
    Passages[] network = new Passages[filters.size()];
    int i = 0;
    Iterator<FilterI> fits = filters.iterator();
    while(fits.hasNext()){
      FilterI filter = fits.next();
      Passages p = filter.getPassages();
      network[i++] = p;
    }

    return Passages.union(network);
  }

  /**
   * Returns <code>true</code> if this filter set container contains the specified filter
   * 
   * @param filter the filter to check
   * @return <code>true</code> if the container contains the specified filter
   */
  public boolean contains(FilterI filter){
    return filters.contains(filter);
  }

  public void clear(){
    filters.clear();
  }

}
