/*
 * Finds stored indexes: the latest, one by date, or a task that fetches one.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.tasks.Task;
import com.google.common.base.Optional;

import java.util.Date;

public interface IndexStore 
{
	Optional<LastIndexInfo> getLastIndex();

    IndexInfo getIndex(Date date);

    Task createRetrieveOrDownloadIndexTask(Date newIndexDate);
}
