/*
 * Receives files found changed or added after a backup, with index path, modification time, size
 * in bytes, metadata and extra data; both callbacks may throw any Exception.
 */
package com.jalvelio.agentframework.index.cnp;

import com.jalvelio.agentframework.index.ExtraData;
import com.jalvelio.agentframework.index.MetaData;

public interface ResourcePostBackupDiffHandler {

	void fileChanged(String pathIndex, long modified, long fileSizeBytes, MetaData meta, ExtraData data) throws Exception;
	
	void fileAdded(String pathIndex, long modified, long fileSize, MetaData meta, ExtraData data) throws Exception;
}
