/*
 * Extends a file selection rule with a test of whether anything below a directory could still
 * match.
 */
package com.jalvelio.agentframework.selection;

import java.io.File;

public interface PathMatchRule extends FileSelectionRule {
    public boolean mayApplyToChild(File parent);
}
