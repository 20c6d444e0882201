/*
 * Three-state column sort order. valueOf maps a boolean only to one of the two directions, never
 * to NONE, and reverse flips only the directions.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

/**
 * Sort state of a table column.
 */
public enum SortOrder {
    NONE, ASCENDING, DESCENDING;

    public static SortOrder valueOf(boolean ascending) {
        return ascending ? ASCENDING : DESCENDING;
    }

    /**
     * ASCENDING and DESCENDING swap; NONE stays NONE.
     */
    public SortOrder reverse() {
        switch (this) {
            case ASCENDING:
                return DESCENDING;
            case DESCENDING:
                return ASCENDING;
            default:
                return NONE;
        }
    }
}
