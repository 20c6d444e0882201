package com.jalvelio.agentframework.selection.filters;

import com.jalvelio.agentframework.locale.AppLocale;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class serves as a combined bean that also can be converted to a native filename filter
 */
public class FilenameFilterBean implements NativeFilenameFilter
{
  /** The prefix for description resources */
  private static final String    RESOURCE_PREFIX       = "F_F_B_";

  /** The description of displayed in a file chooser dialog when no filespec is given. */
  private static final String    ALL_FILES_DESCRIPTION = "All files";
  /** Used to represent no filespec */
  private static final String    ALL_FILES_FILTER      = "*";

  /**
   * Looks up "F_F_B_" plus the description in the main resources; a null description falls back to
   * "All files". For "Text files" the key is "F_F_B_Text files".
   */
  @SuppressWarnings("synthetic-access")
  private static String translateDescription(String description)
  {
    if (description == null)
      description = ALL_FILES_DESCRIPTION;

    String key = RESOURCE_PREFIX + description;

    String result = AppLocale.getCurrent().getMainRes().getString(key);

    // A result equal to the key is taken as a missing translation, so the untranslated text is
    // shown.
    if (result.equals(key))
      result = description;

    return result;
  }

  private boolean                   includeFiles        = true;
  private boolean                   includeFolders      = false;
  private boolean                   includeSystemFolders= false;
  private String                    description         = ALL_FILES_DESCRIPTION;
  private String                    filespec            = ALL_FILES_FILTER;

  /**
   * Holds the filename form of a StandardFileFilter built from the properties; every setter clears
   * it so the next use rebuilds it.
   */
  private FilenameFilter            filter;

  /**
   * Sole constructor
   */
  public FilenameFilterBean()
  {
    // no-op
  }

  private FilenameFilter getFilenameFilter()
  {
    // A null filespec builds an all-files filter here, although getNativeFilter still returns
    // null.
    if (this.filter == null)
      this.filter = new StandardFileFilter(translateDescription(this.description), this.includeFiles, this.includeFolders, this.includeSystemFolders, this.filespec != null ? this.filespec : ALL_FILES_FILTER).getFilenameFilter();

    return this.filter;
  }

  /**
   * Gets the includeFiles
   *
   * @return The includeFiles
   */
  public boolean getIncludeFiles()
  {
    return this.includeFiles;
  }

  /**
   * Gets the includeFolders
   *
   * @return The includeFolders
   */
  public boolean getIncludeFolders()
  {
    return this.includeFolders;
  }

  /**
   * Gets the includeSystemFolders
   *
   * @return The includeSystemFolders
   */
  public boolean getIncludeSystemFolders()
  {
    return this.includeSystemFolders;
  }

  /**
   * Gets the description
   *
   * @return The description
   */
  public String getDescription()
  {
    return this.description;
  }

  /**
   * Gets the filespec
   *
   * @return The filespec
   */
  public String getFilespec()
  {
    return this.filespec;
  }

  /**
   * Sets the includeFiles
   *
   * @param value The includeFiles to set.
   */
  public void setIncludeFiles(boolean value)
  {
    this.includeFiles = value;
    this.filter = null;
  }

  /**
   * Sets the includeFolders
   *
   * @param value The includeFolders to set.
   */
  public void setIncludeFolders(boolean value)
  {
    this.includeFolders = value;
    this.filter = null;
  }

  /**
   * Sets the includeSystemFolders
   *
   * @param value The includeSystemFolders to set.
   */
  public void setIncludeSystemFolders(boolean value)
  {
    this.includeSystemFolders = value;
    this.filter = null;
  }

  /**
   * Sets the description
   *
   * @param value The description to set.
   */
  public void setDescription(String value)
  {
    this.description = value;
    this.filter = null;
  }

  /**
   * Sets the filespec
   *
   * @param value The filespec to set.
   */
  public void setFilespec(String value)
  {
    this.filespec = value;
    this.filter = null;
  }

  /**
   * @see java.io.FilenameFilter#accept(File, String)
   */
  @SuppressWarnings("boxing")
  public boolean accept(File dir, String name)
  {
    return getFilenameFilter().accept(dir, name);
  }

  /**
   * @see NativeFilenameFilter#isCombinedFilter()
   */
  public boolean isCombinedFilter()
  {
    // Null or a single expression is not combined; "*.txt;*.doc" is.
    return this.filespec != null && this.filespec.indexOf(";") >= 0;
  }

  /**
   * @see NativeFilenameFilter#getNativeFilter()
   */
  public String getNativeFilter()
  {
    return this.filespec;
  }

  /**
   * @see Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    // Hash and equality follow the current properties and the locale used to translate the
    // description, so a bean must not be changed while held in a hash collection.
    return getFilenameFilter().hashCode();
  }

  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(Object ref)
  {
    if (ref == null)
      return false;

    // Another bean is compared through its own built filter; any other object is compared directly
    // with this bean's built filter.
    if (ref instanceof FilenameFilterBean)
      ref = ((FilenameFilterBean)ref).getFilenameFilter();

    return getFilenameFilter().equals(ref);
  }

  /**
   * @see Object#toString()
   */
  @Override
  public String toString()
  {
    return getFilenameFilter().toString();
  }
}
