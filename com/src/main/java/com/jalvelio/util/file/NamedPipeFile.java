package com.jalvelio.util.file;

import java.io.File;

/**
 * A special file representing the Windows named pipe.
 * The format used for the name is \\.\pipe\ followed by the name given in the constructor.
 *
 */
public final class NamedPipeFile extends File
{
  private final String pipeName;

  /**
   * Creates a new named pipe file for the given pipe name.
   * @param pipeName THe name of the pipe.
   */
  public NamedPipeFile(final String pipeName)
  {
    // e.g. pipeName "jobs" gives the path \\.\pipe\jobs in the Windows pipe namespace.
    super("\\\\.\\pipe\\" + pipeName);
    this.pipeName = pipeName;
  }

  /**
   * Gets the name of the pipe.
   * @return THe name of the pipe as provided in the constructor.
   */
  public String getPipeName()
  {
    return pipeName;
  }
}
