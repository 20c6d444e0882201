package com.jalvelio.sqlite;

import com.jalvelio.util.invoke.itql.Itq;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Table extends Entity {

	//--- Members --------------------------------------------------------

  private static final Logger log = Logger.getLogger(Table.class);
  
	private final List<Index> indexes = new ArrayList<Index>();
	private final String definition;
	
	//--- Constructor ----------------------------------------------------
	
	public Table(Database database, TableSchema schema) {
		super(database, schema.getName());
		definition = schema.getDefinition();
	}
	
	//--- Entity ---------------------------------------------------------
	
	/**
	 * @throws SQLiteException
	 * @see Entity#create()
	 */
	@Override
	public void create() throws SQLiteException {
    log.debug("Creating table: " + getName());
    //--- build create-table-statement
    StringBuffer sql = new StringBuffer("create table ").append(getName())
    .append(" ").append(definition);
    database.exec(sql);
	}
	
	@Override
	public void drop() throws SQLiteException {
    log.debug("Dropping table: " + getName());
    //--- build drop-table-statement
    database.exec("drop table " + getName());
	}

	
	//--- API -------------------------------------------------------------
	
  public Index createIndexObject(String name, String onColumn) {
    Index index = new Index(database, name, this, onColumn);
    indexes.add(index);
    return index;
  }
	
	/**
	 * Insert record into table
	 * @param values 
	 * @throws SQLiteException
	 */
	public void insert(Object... values) throws SQLiteException {
	  //--- build insert-into-statement
	    StringBuffer sql = new StringBuffer("insert into ");
	    sql.append(getName()).append(" values(");
	    boolean first = true;
	    for (Object s: values) {
	      if (first)
	        first = false;
	      else
	        sql.append(',');
	      sql.append(quote(s));
	    }
	    sql.append(")");
	    database.exec(sql);
	}

	/**
	 * Renders a value as an SQL string literal, doubling embedded quotes.
	 */
	private static String quote(Object value) {
	  if (value == null)
	    return "NULL";
	  return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Insert records into table
	 * @param rows 
	 * @throws SQLiteException
	 */
	public void insert(List<Object[]> rows) throws SQLiteException {
	  //--- build insert-into-statement
	    StringBuilder sql = new StringBuilder("insert into ");
	    sql.append(getName()).append(" values");
	    for(Object[] r: rows) {
	        sql.append("(");
	        boolean first = true;
	        for (Object s: r) {
	          if (first)
	            first = false;
	          else
	            sql.append(',');
	          sql.append(quote(s));
	        }
	        sql.append("),");
	    }
	    sql.setLength(sql.length()-1);
	    database.exec(sql.toString());
	}
	
	/**
   * Insert record into table, setting only the columns named in cols
   * @param cols 
   * @param values 
   * @throws SQLiteException
   */
  public void insert(String[] cols, Object... values) throws SQLiteException {
    //--- build insert-into-statement
    StringBuffer sql = new StringBuffer("insert into ").append(getName()).append('(');
    boolean first = true;
    for(String c: cols){
      if(first)
        first = false;
      else
        sql.append(',');
      sql.append(c);
    }
    sql.append(") values(");
    first = true;
    for (Object s: values) {
      if (first)
        first = false;
      else
        sql.append(',');
      sql.append(quote(s));
    }
    sql.append(")");
    database.exec(sql);
  }
	
	/**
	 * Executes an "insert or ignore into" statement for this table with the
	 * given values clause, e.g. "0, 30456, '19990902', '302', '3'".
	 * @param valuesClause
	 * @throws SQLiteException
	 */
	public void insertOrIgnore(StringBuffer valuesClause) throws SQLiteException {
	  //--- build insert-into-statement
	    StringBuffer sql = new StringBuffer("insert or ignore into ");
	    sql.append(getName()).append(" values(").append(
	        valuesClause.toString()).append(")");
	    database.exec(sql);
	}
	
	/**
   * Same as above, with the values clause built from valuesClauseFormat and args
   */
  public void insertOrIgnore(String valuesClauseFormat, Object... args) throws SQLiteException {
    //--- build insert-into-statement
      StringBuffer sql = new StringBuffer("insert or ignore into ");
      sql.append(getName()).append(" values(").append(
          String.format(valuesClauseFormat, args)).append(")");
      database.exec(sql);
  }
	
  /** Same as insertOrIgnore but with "insert or replace into" instead of "insert or ignore into". Can
   *  be used for deleting other conflicting rows when inserting a row. 
   *  Pay attention to referential integrity when perhaps foreign keys exist, when using this method! */
  public void insertOrReplace(StringBuffer valuesClause) throws SQLiteException {
    //--- build insert-into-statement
      StringBuffer sql = new StringBuffer("insert or replace into ");
      sql.append(getName()).append(" values(").append(
          valuesClause.toString()).append(")");
      database.exec(sql);
  }
  
  public void insertOrReplace(String valuesClauseFormat, Object... args) throws SQLiteException {
    //--- build insert-into-statement
      StringBuffer sql = new StringBuffer("insert or replace into ");
      sql.append(getName()).append(" values(").append(
          String.format(valuesClauseFormat, args)).append(")");
      database.exec(sql);
  }
  
	/**
	 * Builds and executes a delete from this table; the caller provides
	 * the where clause selecting the rows to delete.
	 * @param whereClause - the condition of the delete
	 * @throws SQLiteException
	 */
	public void deleteFromWhere(StringBuffer whereClause) throws SQLiteException {
	  //--- build delete-from-statement
	    StringBuffer sql = new StringBuffer("delete from ")
	          .append(getName()).append(" where ").append(whereClause.toString());
	    database.exec(sql);
	}

	public void clear() throws SQLiteException {
	  //--- build delete-from-statement
	    database.exec("delete from " + getName()); 
	}
	
	/**
	 * Get results from a table's schema definition.
	 * @return result's of the table's definition
	 * @throws SQLiteException
	 */
	public String getCurrentDef() throws SQLiteException {
		//--- build select-from-statement
		return database.execRow("SELECT sql FROM sqlite_master WHERE tbl_name == '%s' AND type = 'table';", getName())[0];
	}

	/**
	 * Add new column(s) and recreate indexes.
	 * @param colVals new column(s) def (ie."orig_date datetime")
	 * @throws SQLiteException
	 */
	public void addColums(String... colVals) throws SQLiteException {
		/* Start transaction, create temp table with the def copy, copy
		 * in data from current table, add the new column(s) to the temp
		 * table (filling their defaults), drop the current table, create a
		 * new table with the new column(s), copy in data from temp table, drop
		 * temp table, and end transaction; on failure roll back */
		StringBuilder extraVals = Itq.from(colVals).concat(", ");
		StringBuilder addToTemp = Itq.from(colVals).select(col -> "alter table temp add column " + col).concat(";");
		String newDefinition = definition.substring(0, definition.lastIndexOf(')')) + ", " + extraVals + ")";
		database.exec("begin transaction");
		try {
		  database.exec("create temporary table temp %s; insert into temp select * from %s; %s;" +
		    "drop table %s;create table %s %s;insert into %s select * from temp;drop table temp; commit;", 
		    definition, getName(), addToTemp, getName(), getName(), newDefinition, getName());
		} catch (SQLiteException e) {
		  database.exec("rollback");
		  throw e;
		}
		/* Dropping the table dropped its indexes, so recreate them */
		for(Index index : indexes)
		  index.create();
	}
	
}
