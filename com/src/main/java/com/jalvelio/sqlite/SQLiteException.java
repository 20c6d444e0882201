/*
 * Signals SQLite failures. As a subclass of IndexException it can be thrown from
 * IndexIterator.close, and Database.close catches it as IndexException when releasing its
 * iterators.
 */
package com.jalvelio.sqlite;

import com.jalvelio.agentframework.index.IndexException;

/**
 * Thrown by methods that access SQLite.
 * Refines {@linkplain com.jalvelio.agentframework.index.IndexException}.
 */
public class SQLiteException extends IndexException {
  
  /**
   * Constructor
   */
  public SQLiteException(){
    super();
  }
  
  /**
   * Constructor with message string.
   * @param msg
   */
  public SQLiteException(String msg){
    super(msg);
  }
  
}
