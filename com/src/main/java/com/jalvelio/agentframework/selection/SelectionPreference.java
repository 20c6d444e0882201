/*
 * A three-way preference for a resource: excluded, included or none.
 */
package com.jalvelio.agentframework.selection;

public enum SelectionPreference {
    EXCLUDE,
    INCLUDE,
    NONE
}
