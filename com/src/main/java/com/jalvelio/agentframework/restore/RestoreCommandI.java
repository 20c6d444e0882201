/*
 * Progress task contract for a restore command: it exposes the index database files, the backup
 * dates and the extract options, plus a switch for requesting with name hashes.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.tasks.ProgressTask;
import com.jalvelio.util.invoke.itql.IterableI;

import java.io.File;
import java.util.Date;

public interface RestoreCommandI
        extends ProgressTask {
    public void setRequestWithNameHashes(boolean requestWithNameHashes);

    public IterableI<File> getRestoreIndexDbs();

    public IterableI<Date> getRestoreDates();

    public ExtractOptions getOptions();
}
