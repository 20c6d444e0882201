/*
 * A selection rule that can also test a plain File and exposes the filter it uses.
 */
package com.jalvelio.agentframework.selection;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;

public interface FileSelectionRule extends SelectionRule {

    FileFilter getFileFilter();
    
    Set<NodeFlag> apply(File file);
}
