/*
 * Signals a properties file that could not be loaded. The message adds the file's absolute path,
 * and the cause must be non-null.
 */
package com.jalvelio.util.setting;

import java.io.File;
import java.io.IOException;

public class PropertyStoreLoadException extends IOException {

  public PropertyStoreLoadException(File file, Throwable cause) {
    super("Could not load properties file '" + file.getAbsolutePath() + "': " + cause.getMessage(), cause);
  }
}
