/*
 * Maps the os.name system property to a platform constant; a name that matches none of the checks
 * gives UNKNOWN.
 */
package com.jalvelio.backup5.updater.util;

public enum Os
{
  UNKNOWN,
  LINUX,
  WINDOWS,
  MAC,
  SOLARIS;

  public static Os detect()
  {
    // Lower-cased first, so matching ignores case; linux and windows may appear anywhere in the
    // name, while mac and sunos must start it.
    String os = System.getProperties().getProperty("os.name").toLowerCase();
    Os osid = UNKNOWN;
    if (os.contains("linux"))
    {
      osid = LINUX;
    }
    else if (os.contains("windows"))
    {
      osid = WINDOWS;
    }
    else if (os.startsWith("mac"))
    {
      osid = MAC;
    }
    else if (os.startsWith("sunos"))
    {
      osid = SOLARIS;
    }
    
    return osid;
  }
}
