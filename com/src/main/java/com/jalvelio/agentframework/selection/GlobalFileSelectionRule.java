/*
 * Marker type with no members of its own, grouping file selection rules such as
 * GlobalSelectionRule.
 */
package com.jalvelio.agentframework.selection;

public interface GlobalFileSelectionRule extends FileSelectionRule {
    
}
