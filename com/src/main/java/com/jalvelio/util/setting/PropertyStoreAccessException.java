/*
 * Signals a properties file that could not be accessed. The message adds the file's absolute path,
 * and the cause must be non-null.
 */
package com.jalvelio.util.setting;

import java.io.File;
import java.io.IOException;

public class PropertyStoreAccessException extends IOException {

  public PropertyStoreAccessException(File file, Throwable cause) {
    super("Could not access properties file '" + file.getAbsolutePath() + "': " + cause.getMessage(), cause);
  }
}
