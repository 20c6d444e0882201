/*
 * Receives each result row from Database.exec and execRow in place of Database's own row
 * collection.
 */
package com.jalvelio.sqlite;

public interface RowCallback {
  
  int newRow(String [] row);
}
