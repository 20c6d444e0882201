/*
 * Describes a single-column SQLite index on a Table. create and drop build the DDL from the index
 * name, the table's name and the column text, and run it through Database.exec.
 */
package com.jalvelio.sqlite;

import org.apache.log4j.Logger;

public class Index extends Entity {

	//--- Members --------------------------------------------------------

  private static final Logger log = Logger.getLogger(Index.class);
	
	private final Table table;
	private final String column;
	
	//--- Constructor ----------------------------------------------------
	
	public Index(Database database, String name, Table table, String column) {
		super(database, name);
		this.table = table;
		this.column = column;
	}
	
	
	//--- Entity ---------------------------------------------------------

	@Override
	public void create() throws SQLiteException {
	  log.debug("Creating index: " + getName());
		//--- build create-index-statement
		StringBuffer sql = new StringBuffer("create index ").append(getName())
		.append(" on ").append(table.getName()).append("(").append(column)
		.append(")");
	  // This builds e.g. create index idx on t(col); SQLite rejects it if an entry with this name
	  // already exists, which ensurePresent avoids.
	  database.exec(sql);
	}
	
	@Override
	public void drop() throws SQLiteException {
	  log.debug("Dropping index: " + getName());
		//--- build drop-index-statement
		database.exec("drop index " + getName());
	}

}
