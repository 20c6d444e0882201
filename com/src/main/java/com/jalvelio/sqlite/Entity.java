/*
 * Base for named schema objects kept in a Database: subclasses supply create and drop, and this
 * class builds existence checks and repeat-safe creation and removal on top of them. exists looks
 * the name up in sqlite_master, and ensurePresent and dropSafely call create or drop only when
 * that lookup says so.
 */
package com.jalvelio.sqlite;

import org.apache.log4j.Logger;

public abstract class Entity {

	//--- Members ---------------------------------------------------------

  private static final Logger log4j = Logger.getLogger(Entity.class);

	protected final Database database;
	protected final String name;
	
	//--- Constructor -----------------------------------------------------
	
	public Entity(Database database, String name) {
		this.database = database;
		this.name = name;
	}
	
	//--- Public --------------------------------------------------------------

	public String getName(){
		return name;
	}

  /**
   * Creates the entity.
   * @throws SQLiteException
   */
  public abstract void create() throws SQLiteException;
  
  /**
   * Drops the entity.
   * @throws SQLiteException
   */
  public abstract void drop() throws SQLiteException;
  
  /**
   * Checks for existence of the entity in database.
   * @return <code>true</code> if the entity exists; <code>false</code>, otherwise.
   * @throws SQLiteException
   */
	public boolean exists() throws SQLiteException {
	  // Matches any sqlite_master entry with this name, whatever its type. The result relies on
	  // execRow filling its row, which Database.rowCallback does only while no RowCallback is set.
	  String row[] = database.execRow("select name from sqlite_master where name='" + getName() + "'");
    return row != null;
	}
	
	/**
	 * Remove and recreate entity.
	 * @throws SQLiteException
	 */
	public void ensurePresentAndEmpty() throws SQLiteException {
	  // Dropping first discards all existing contents; the create runs whether or not anything was
	  // dropped.
	  dropSafely();
	  create();
	}
	
	/**
   * Ensures the entity is created. If the entity already exists, nothing is done.
   * @return <code>true</code> if the entity was created; <code>false</code>, otherwise
   * @throws SQLiteException
   */
  public boolean ensurePresent() throws SQLiteException {
    if (log4j.isDebugEnabled())
      log4j.debug("Ensure entity is present: " + getName());
    if (!exists()){
      log4j.debug("Entity does not exist, creating it");
      // create runs only after exists reports no entry, so calling this repeatedly creates the
      // object once.
      create();
      return true;
    }else{
      log4j.debug("Entity exists, no need to create it");
      return false;
    }
  }

	/**
	 * Ensures the entitiy is dropped. 
	 * @return <code>true</code> if the entity was dropped; <code>false</code>, otherwise
	 */
  public boolean dropSafely() throws SQLiteException {
    if (log4j.isDebugEnabled())
      log4j.debug("Drop entity safely: " + getName());
    if (exists()) {
      log4j.debug("Entity exists, dropping it");
      drop();
      return true;
    } else {
      log4j.debug("Entity does not exist, no need to drop it");
      return false;
    }
  }

}
