/*
 * Serializable holder for the filter set, the denied-filter definition, the exclusion date and the
 * volume flag. Its fields are package-private, so code in the same package reads and writes them
 * directly.
 */
package com.jalvelio.agentframework.selection.filters;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

/**
 * Contains the data of all filters
 */
public class FilterData implements Serializable
{
  private static final long serialVersionUID = -45935605772971253L;

  Properties allFilters;
  String deniedFilterDefinition;
  Date exclusionDate;
  boolean isHostOSVolumeBased;

  /**
   * Leaves the three references null and the flag false.
   */
  public FilterData() {};

  public FilterData(Properties allFilters, String deniedFilterDefinition, Date exclusionDate, boolean isHostOSVolumeBased)
  {
    this.allFilters = allFilters;
    this.deniedFilterDefinition = deniedFilterDefinition;
    this.exclusionDate = exclusionDate;
    this.isHostOSVolumeBased = isHostOSVolumeBased;
  }
}
