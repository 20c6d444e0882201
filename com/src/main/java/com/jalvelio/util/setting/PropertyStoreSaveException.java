/*
 * Signals a properties file that could not be saved. The message adds the file's absolute path,
 * and the cause must be non-null.
 */
package com.jalvelio.util.setting;

import java.io.File;
import java.io.IOException;

public class PropertyStoreSaveException extends IOException {

  public PropertyStoreSaveException(File file, Throwable cause) {
    super("Could not save properties file '" + file.getAbsolutePath() + "': " + cause.getMessage(), cause);
  }
}
