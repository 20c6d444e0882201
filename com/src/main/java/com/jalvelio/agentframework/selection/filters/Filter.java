package com.jalvelio.agentframework.selection.filters;

import com.jalvelio.agentframework.selection.old.DirInfoAbs;
import com.jalvelio.util.text.StringUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * A filter models an 'include' or 'exclude' operator for filter-based optimization of backup / folder selection. It has
 * a name and a number of filter expressions defined. An expression is called a 'passage'. Expressions in a definition
 * are separated by ';'.
 */
public class Filter implements Comparable<Object>, Serializable, FilterI
{
  /**
   * Only name and definition are serialized; after deserialization the manager is null, so changes
   * go unnotified, and passages are rebuilt on first use.
   */
  private static final long serialVersionUID = 5001903272058312429L;

  /**
   * Checks if a filter is valid according to these rules: it must not be null and it must have text; it must not
   * contain ",," or ";;" and must not end with , or ;; every expression separated by ; or , must be
   * {@link #isValidFilter(String) valid}.
   *
   * @param filter The filter definition to check
   * @return True if valid
   */
  public static final boolean isValidFilterSpec(String filter)
  {
    if (!StringUtils.hasText(filter))
      return false;
    else
    {
      // StringTokenizer skips empty tokens, so doubled or trailing separators must be rejected
      // here or an empty expression would pass unchecked.
      if (filter.indexOf(",,") != -1 || filter.indexOf(";;") != -1)
        return false;
      else if (filter.charAt(filter.length() - 1) == ',' || filter.charAt(filter.length() - 1) == ';')
        return false;
      else
        for (StringTokenizer filterspec = new StringTokenizer(filter, ";,", false); filterspec.hasMoreTokens();)
        {
          String filterelement = filterspec.nextToken();

          if (!isValidFilter(filterelement))
            return false;
        }
    }

    return true;
  }

  /**
   * Checks if a filter expression is valid: it must not be null, it must not be empty after trimming and it must not be
   * a single dot or a double dot; otherwise the expression is checked by {@link StandardFileFilter#isValid(String)}.
   *
   * @param filter The filter expression definition to check
   * @return True if valid
   */
  public static final boolean isValidFilter(String filter)
  {
    // Trimming first means " . " is rejected like "."; every other expression is left to
    // StandardFileFilter.isValid.
    boolean result = true;

    if (filter == null)
      result = false;
    else if ((filter = filter.trim()).length() == 0)
      result = false;
    else if (filter.equals(".") || filter.equals(".."))
      result = false;
    else
      result = StandardFileFilter.isValid(filter);

    return result;
  }

  /**
   * Trims whitespace around each filter expression and joins the expressions with ;
   *
   * @param filter The filter to trim
   * @return The filter without surrounding whitespace on its expressions
   */
  public static final String removeWhiteSpace(String filter)
  {
    // Accepts ',' or ';' as separators but always writes ';': " *.txt , *.doc" becomes
    // "*.txt;*.doc". Input must not be null; empty input gives "".
    StringTokenizer filterspec = new StringTokenizer(filter, ";,", false);

    StringBuffer newfilter = new StringBuffer(filter.length());

    while (filterspec.hasMoreTokens())
    {
      String filterelement = filterspec.nextToken();

      newfilter.append(filterelement.trim()).append(';');
    }

    // Drops the ';' appended after the last expression.
    if (newfilter.length() > 0 && newfilter.charAt(newfilter.length() - 1) == ';')
      return newfilter.substring(0, newfilter.length() - 1);

    return newfilter.toString();
  }

  private String                             name;
  private String                             definition;

  private transient FilterManagerI           filterManager;
  private transient Passages                 passages;

  /**
   * Creates a filter with the given name, definition and manager.
   */
  public Filter(String name, String definition, FilterManagerI filterManager)
  {
    this.filterManager = filterManager;
    this.name = name;
    this.definition = definition;
  }

  /**
   * Set the name of this filter.
   *
   * @param name the new name of the filter
   */
  public void setName(String name)
  {
    String oldName = this.name;
    this.name = name;
    if (this.filterManager != null)
      this.filterManager.nameChanged(this, oldName);
  }

  /**
   * Set the definition (filter expressions) of this filter. This implies changing the
   * passage model {@link #getPassages()}.
   *
   * @param definition The definition expressions of this filter
   */
  public synchronized void setDefinition(String definition)
  {
    // remove formerly working filter
    this.passages = null;
    // This method and getPassages share the instance lock, so a rebuild never caches passages from
    // a definition that has just been replaced.
    this.definition = definition;
    if (this.filterManager != null)
      this.filterManager.definitionChanged(this);
  }

  /**
   * Get the name of this filter.
   *
   * @return the name of the filter
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Get the definition (expressions) of this filter.
   *
   * @return the filter expressions in a single string, separated by ';', or null if none are set
   */
  public String getDefinition()
  {
    return this.definition;
  }

  /**
   * Order filters by their name alphabetically
   *
   * @param o the filter to compare this one to
   */
  // @see java.lang.Comparable#compareTo(java.lang.Object)
  public int compareTo(Object o)
  {
    // Case-sensitive order by name; o must be a FilterI, and a null name on either side throws.
    return this.name.compareTo(((FilterI)o).getName());
  }

  /**
   * Add a definition (expressions) to the existing definition without losing the original definition; the result is
   * the set of distinct expressions from both definitions, each followed by ';'.
   *
   * @param newDefinition null or a string of filter expressions separated by ';'
   */
  public void mergeDefinition(String newDefinition)
  {
    // A null argument changes nothing, and an identical definition is kept without notifying the
    // manager.
    if (newDefinition != null)
      if (this.definition == null)
        // old definition has just not been set yet
        setDefinition(newDefinition);
      else if (newDefinition.equals(this.definition))
        // duplicate definition, just keep it
        ;
      else
      {
        // collect the distinct expressions of both definitions
        StringTokenizer defTokens = new StringTokenizer(this.definition, ";");
        // Splits only on ';', unlike removeWhiteSpace, and does not trim, so " *.txt" and "*.txt"
        // stay distinct.
        StringTokenizer newTokens = new StringTokenizer(newDefinition, ";");

        // The set drops duplicates from both sides, including repeats within one definition; its
        // order is unspecified, so expressions may come out reordered.
        HashSet<String> merge = new HashSet<String>();

        while (defTokens.hasMoreTokens())
          merge.add(defTokens.nextToken());

        while (newTokens.hasMoreTokens())
          merge.add(newTokens.nextToken());

        Iterator<String> expressions = merge.iterator();

        StringBuffer result = new StringBuffer(newDefinition.length() + this.definition.length());

        // Every expression gets a trailing ';': merging "*.txt;*.doc" with "*.doc;*.pdf" gives
        // "*.txt", "*.doc" and "*.pdf" in some order, each followed by ';'.
        while (expressions.hasNext())
        {
          result.append(expressions.next());
          result.append(';');
        }

        setDefinition(result.toString());
      }
  }

  /**
   * Gets the current filter expressions modeled as a {@link Passages} object.
   *
   * @return The filter expressions
   */
  public synchronized Passages getPassages()
  {
    // Built from the current definition on first use; the definition may be null.
    if (this.passages == null)
      this.passages = new Passages(this.definition);

    return this.passages;
  }

  /**
   * Gets the current filter expressions converted to a {@link NativeFilenameFilter} object
   *
   * @return The filter expressions
   */
  public NativeFilenameFilter getFilenameFilter()
  {
    return getPassages().getFilenameFilter();
  }

  /**
   * Checks if a file may pass this filter, as decided by its {@link Passages}.
   *
   * @param file a file to check against the filter expressions
   * @return true if the file can pass the filter expressions
   */
  public boolean allowsThrough(String file)
  {
    return getPassages().canPass(file);
  }

  /**
   * Merges this and another filter.
   *
   * @param f The other filter
   * @return This filter
   */
  public FilterI mergeWith(FilterI f)
  {
    // Merging a filter with itself changes nothing, even when its definition is null.
    if (f != this)
      // get the other definition and merge it with our own
      mergeDefinition(f.getDefinition());

    return this;
  }

  /**
   * Does this filter have at least one expression defined?
   *
   * @return True if one or more filter expressions are defined
   */
  public boolean hasDefinition()
  {
    // An empty definition counts as none here, but the default filters below test only for null.
    return this.definition != null && !this.definition.equals("");
  }

  /**
   * Filter that denies everything as long as it has no definition.
   */
  public static class DefaultDenyingFilter extends Filter
  {
    /**
     * @param name
     * @param definition
     * @param filterManager
     */
    public DefaultDenyingFilter(String name, String definition, FilterManagerI filterManager)
    {
      super(name, definition, filterManager);
    }

    /**
     * @see com.jalvelio.agentframework.selection.filters.Filter#hasDefinition()
     */
    @Override
    public boolean hasDefinition()
    {
      // these filters never actually have their own definition
      return false;
    }

    /**
     * @see com.jalvelio.agentframework.selection.filters.Filter#allowsThrough(java.lang.String)
     */
    @SuppressWarnings("boxing")
    @Override
    public boolean allowsThrough(String file)
    {
      // Only a null definition falls back to denying; an empty one is handed to the passages.
      if (getDefinition() != null)
        // a definition is set, so behave like a standard filter
        return super.allowsThrough(file);
      else
        // deny everything
        return false;
    }
  }

  /**
   * Filter that allows everything as long as it has no definition.
   */
  public static class DefaultAcceptingFilter extends Filter
  {
    /**
     * @param name
     * @param definition
     * @param filterManager
     */
    public DefaultAcceptingFilter(String name, String definition, FilterManagerI filterManager)
    {
      super(name, definition, filterManager);
    }

    /**
     * @see com.jalvelio.agentframework.selection.filters.Filter#hasDefinition()
     */
    @Override
    public boolean hasDefinition()
    {
      // these filters never actually have their own definition
      return false;
    }

    /**
     * @see com.jalvelio.agentframework.selection.filters.Filter#allowsThrough(java.lang.String)
     */
    @SuppressWarnings("boxing")
    @Override
    public boolean allowsThrough(String file)
    {
      // Only a null definition falls back to accepting; an empty one is handed to the passages.
      if (getDefinition() != null)
        // a definition is set, so behave like a standard filter
        return super.allowsThrough(file);
      else
        // allow everything
        return true;
    }
  }

  /**
   * Checks a file name against the inherited and applied filters of a directory.
   *
   * @param fileName the file name to check
   * @param dir data access object with access to all filters the file could be in
   * @return true if the combined filters of the directory allow the file name through
   */
  public static boolean inFilter(String fileName, DirInfoAbs dir)
  {
    // combine the directory's inherited filters and its directly applied ones
    FilterSetI set = dir.getInheritedFilters();

    // The applied filters go into the set returned for the inherited ones, and that set decides as
    // a whole.
    set.addAll(dir.getAppliedFilters());

    return set.allowsThrough(fileName);
  }
}
