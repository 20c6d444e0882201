package com.jalvelio.agentframework.selection.filters;

public interface FilterI{
  /**
   * Characters treated as invalid in names, one set per platform.
   */
  char[] INVALID_WIN_CHARS = {'\\', '/', ':', '*', '?', '"', '<', '>', '|'};
  char[] INVALID_UNIX_CHARS = {'\\', '/'};
  char[] INVALID_MAC_CHARS = {':'};

  void setName(String name);

  void setDefinition(String definition);

  String getName();

  String getDefinition();

  /**
   * Declared directly on this interface; FilterI does not extend Comparable.
   */
  int compareTo(Object other);

  void mergeDefinition(String definition);

  /**
   * Returns a Passages object of the file passages a filter produces
   * 
   * @return a Passages object of the file passages a filter produces
   */
  Passages getPassages();

  /**
   * Returns the platform-specific filter used when searching through file names.
   * 
   * @return the native filename filter to be used by the platform specific directory scanner to only return the file names that pass this filter
   */
  NativeFilenameFilter getFilenameFilter();

  /**
   * Returns whether the specified path is allowed through this filter
   * 
   * @param path the path segment to match against the definition of this filter
   * @return <code>true</code> if the specified path segment is allowed through this filter, else <code>false</code>
   */
  boolean allowsThrough(String path);

  /**
   * Returns a FilterI built from this filter and the other one.
   */
  FilterI mergeWith(FilterI other);

  /**
   * to detect whether the filter definition is set
   * 
   * @return true/false based on filter definition is set
   */
  boolean hasDefinition();
}
