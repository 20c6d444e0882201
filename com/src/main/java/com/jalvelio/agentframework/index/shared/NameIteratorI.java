package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.IndexException;

// This class represents an iterator that has both
// a name and a value
public interface NameIteratorI<T> extends IndexIteratorI<T> {

  // name of iterator
  public String getIteratorName();

  // return the backup set id
  public BackupSetId getBackupSetID();

  // see if there is a current value
  public boolean hasCurrent() throws IndexException;

  // get the current name
  public String getCurrentName();

  // get the current id
  public int getCurrentId() throws IndexException;

  // get the current value of a column by name
  public Object getValue(String colname) throws IndexException;
}
