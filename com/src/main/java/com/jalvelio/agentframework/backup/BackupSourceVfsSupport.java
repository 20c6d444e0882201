package com.jalvelio.agentframework.backup;

import com.jalvelio.agentframework.index.ExtraData;
import com.jalvelio.agentframework.index.MetaData;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.plugin.ExtensionPoint;
import com.jalvelio.agentframework.plugin.todeprecate.PluginFile;

import java.io.IOException;
import java.io.InputStream;

@ExtensionPoint
public interface BackupSourceVfsSupport {

	/**
	 * Returns an input stream for the given entry.
	 */
	InputStream getFileInputStream(IndexRowEntryI aEntry) throws IOException;

	/**
	 * Returns the display name for the given entry.
	 */
	String getDisplayname(IndexRowEntryI aEntry) throws IOException;

	/**
	 * Returns the file for the given path.
	 */
	PluginFile getFile(String aFileOrPath, String aDisplayName, MetaData aMetaData, ExtraData aExtraData)
			throws IOException;

}
