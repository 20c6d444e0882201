/*
 * Exposes the File behind an object, such as a selection node matched by file rules.
 */
package com.jalvelio.agentframework.selection;

import java.io.File;

public interface FileProxy {
    File getFile();
}
