/*
 * Supplies a table's name and its parenthesised column list, which Table joins into its create
 * statement.
 */
package com.jalvelio.sqlite;

/**
 * Name and column definition of a table, from which {@linkplain Table}
 * builds "create table &lt;name&gt; &lt;definition&gt;", e.g. the definition
 * "(dir_id integer, name text)".
 */
public interface TableSchema {

  String getName();

  String getDefinition();
}
