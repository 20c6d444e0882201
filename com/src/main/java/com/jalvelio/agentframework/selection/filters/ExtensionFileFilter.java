package com.jalvelio.agentframework.selection.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter used to filter out only files with requested extensions.
 */
public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter
{
  /** Extension to filter on, lowercase */
  protected String       extension;

  /** description of the extension */
  protected String       desc;

  /** Do we accept directories on top of the specified file type? */
  protected boolean      acceptDirs;

  /**
   * Create a new ExtensionFileFilter filter. The filter is not case sensitive
   * @param Extension  The extension to filter on (should start with a
   *                      period for your own good).
   * @param Description  The text to diplay for this filter when used in
   *                      a JFileChooser dialog.
   */
  public ExtensionFileFilter( String Extension, String Description )
  {
    // Lowercased here and in accept, so case is ignored: ".TXT" matches "Notes.Txt". The match is
    // a plain suffix test, so "txt" without a period also matches "mytxt". Extension must not be
    // null.
    extension = Extension.toLowerCase();
    desc = Description;
    acceptDirs = false;
  }

  /**
   * Set whether or not this filter accepts directories or not.
   * Normally, this filter only shows files of it's type. You
   * can optionally force directories to be shown by calling
   * this method.
    * @param AcceptDirs  True or false to indicate if directories should
   *                      be accepted or not.
   */
  public void setAcceptDirs( boolean AcceptDirs )
  {
    acceptDirs = AcceptDirs;
  }

  /**
   * Used by JFileChooser to determine if file should be visible
   * @see javax.swing.filechooser.FileFilter
   * @param file  java.io.File to filter on
   * @return true if file should be shown, false otherwise
   */
  final public boolean accept( File file )
  {
    // if this is a directory and they've overridden the allow
    // directories flag, allow it
    if ( file.isDirectory() )
    {
      // Directories are judged only by acceptDirs, never by extension, so by default a folder
      // named "a.txt" is rejected.
      return acceptDirs;
    }
    else
    {
      // does it have the right extension
      return file.getName().toLowerCase().endsWith( extension );
    }
  }

  /**
   * Used by JFileChooser to get the text description of this filter
   * @see javax.swing.filechooser.FileFilter
   * @return text description of this filter
   */
  @Override
  public String getDescription()
  {
    return desc;
  }
}
