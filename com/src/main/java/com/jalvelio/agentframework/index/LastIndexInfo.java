/*
 * Pairs a backup set id with its index info. Both are required: Preconditions throws
 * NullPointerException if either is null.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.google.common.base.Preconditions;

public class LastIndexInfo 
{
	private final BackupSetId id;
    private final IndexInfo info;

    public LastIndexInfo(final BackupSetId id, final IndexInfo info)
    {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(info);
        this.id = id;
        this.info = info;
    }

    public BackupSetId getId()
    {
        return id;
    }

    public IndexInfo getInfo()
    {
        return info;
    }
}
