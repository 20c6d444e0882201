/*
 * Wraps a framework Logger for plug-ins: each message is prefixed with the plug-in's short name,
 * flattened to one line, and sent to both the delegate's prlog channel and its regular log at the
 * matching level. Errors and warnings are also recorded in an optional backup analysis under a key
 * built from backupAnalysisId.
 */
package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.backup.ana.BackupAnalysisI;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.util.Shortcuts;

/**
 * A logger to be used by plug-ins to log messages.
 */
public class PluginLogger {
	
	private final Logger delegate;
	private final String prefix;
	private final BackupAnalysisI backupAnalysis;
	private final String backupAnalysisId;

	public PluginLogger(PluginMetaInfo pluginDetails, Logger delegate) {
		this(pluginDetails, delegate, null, null);
	}

	public PluginLogger(
		PluginMetaInfo pluginDetails,
		Logger delegate,
		BackupAnalysisI backupAnalysis,
		String backupAnalysisId
	) {
		this.delegate = delegate;
		// Without plug-in details, messages go out with no prefix.
		if (pluginDetails == null) {
			this.prefix = "";
		} else {
			this.prefix = String.format("[%s %s] ", pluginDetails.getShortName(), Shortcuts.$S("Plugin"));
		}
		this.backupAnalysis = backupAnalysis;
		this.backupAnalysisId = backupAnalysisId;
	}

	public void logError(String msg) {
		// Newlines become commas so a multi-line message stays a single log entry; "a\nb" becomes
		// "a,b".
		String s = (prefix + msg).replace('\n', ',');

		delegate.prlogErr(s);
		delegate.logError(s);
		// Only errors and warnings are counted in the analysis; info and debug messages are not.
		if (backupAnalysis != null) {
			backupAnalysis.addException("error.plugin." + backupAnalysisId);
		}
	}

	public void logError(String msg, Object... args) {
		this.logError(String.format(msg, args));
	}

	public void logWarning(String msg) {
		String s = (prefix + msg).replace('\n', ',');

		delegate.prlogWarn(s);
		delegate.logWarning(s);
		if (backupAnalysis != null) {
			backupAnalysis.addWarning("warning.plugin." + backupAnalysisId);
		}
	}

	public void logWarning(String msg, Object... args) {
		this.logWarning(String.format(msg, args));
	}

	public void logInfo(String msg) {
		String s = (prefix + msg).replace('\n', ',');

		delegate.prlog(s);
		delegate.logInfo(s);
	}

	public void logInfo(String msg, Object... args) {
		String s = (prefix + String.format(msg, args)).replace('\n', ',');

		delegate.prlog(s);
		delegate.logInfo(s);
	}

	/**
	 * Debug output goes only to the regular log, not to prlog.
	 */
	public void logDebug(String msg) {
		String s = (prefix + msg).replace('\n', ',');
		delegate.logDebug(s);
	}

}
