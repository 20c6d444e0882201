/*
 * Records backup problems as string keys, errors through addException and warnings through
 * addWarning; because it is Serializable, implementations must hold only serializable state.
 */
package com.jalvelio.agentframework.backup.ana;

import java.io.Serializable;

/**
 * Collects what went wrong during a backup, as keys such as "error.plugin.&lt;id&gt;" and
 * "warning.plugin.&lt;id&gt;". It travels with BackupStats, so it must be Serializable.
 */
public interface BackupAnalysisI extends Serializable {

	public void addException(String key);

	public void addWarning(String key);
}
