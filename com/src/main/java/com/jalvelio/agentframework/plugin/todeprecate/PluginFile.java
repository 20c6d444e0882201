package com.jalvelio.agentframework.plugin.todeprecate;

import java.io.File;

/**
 * A file provided by a plugin that can be added to an
 * index.
 * 
 */
public class PluginFile extends File
{
  private String originalPath;
  private String displayName;
  
  /**
   * The name serves both as the File path and as the initial display name. originalPath is kept
   * separately and never changes.
   */
  public PluginFile(String name, String originalPath)
  {
    super(name);
    this.originalPath = originalPath;
    this.displayName = name;
  }
  
  public String getOriginalPath()
  {
    return originalPath;
  }
  
  public String getDisplayName()
  {
    return displayName;
  }
  
  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }
}
