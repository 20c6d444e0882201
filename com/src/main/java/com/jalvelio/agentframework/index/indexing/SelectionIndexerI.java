/*
 * Configures and runs the building of a selection index. Setters supply the backup directory,
 * progress callback, filter manager and logger, and operations on the store can be registered.
 * buildSelectionIndex takes a store and a date and returns a result, and may throw any Exception.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.selection.filters.FilterManagerI;
import com.jalvelio.util.invoke.constructs.Operation;

import java.io.File;
import java.util.Date;

public interface SelectionIndexerI extends FilterManagerProvider {

   SelectionIndexingResult buildSelectionIndex(Sqlite2SelectionIndexingStore store, Date date) throws Exception;

   void setBackupDir(File backupDir);

   void setProgressCallback(SelectionIndexerProgressCallbackI callback);

   void setFilterManager(FilterManagerI filterManager);

   void setLogger(Logger logger);

   void registerIndexOperation(Operation<Sqlite2SelectionIndexingStore> operation);
}
