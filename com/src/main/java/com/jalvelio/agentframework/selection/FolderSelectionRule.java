/*
 * A file selection rule tied to a particular parent folder.
 */
package com.jalvelio.agentframework.selection;

import java.io.File;

public interface FolderSelectionRule extends FileSelectionRule {

    File getParentFolder();
}
