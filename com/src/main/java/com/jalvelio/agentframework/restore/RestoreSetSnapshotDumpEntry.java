/*
 * Empty interface with no members, used only as a shared type.
 */
package com.jalvelio.agentframework.restore;

public interface RestoreSetSnapshotDumpEntry {
}
