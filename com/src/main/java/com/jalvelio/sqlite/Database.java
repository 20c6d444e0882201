package com.jalvelio.sqlite;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.IndexIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Java wrapper for the native SQLite library. 
 */
public class Database {
  
  //--- Members -----------------------------------------------------
  
  private static final Logger log4j = Logger.getLogger(Database.class);
  
  private static boolean available;
	/* Pointer to SQLite database object */
  private long db_ptr;
  /* Collect only a single row (execRow) instead of all rows (exec) */
  private boolean oneRow;
  /* Hold single row for exec_row() */
	private String row[];
  /* Hold results of multiple row query for exec() */
  private ArrayList<String[]> results;
  /* Callback to notify about new row */
  private RowCallback callback;
  
  /* Iterators handed out by execStep, closed together with the database */
  private Vector<IndexIterator<String[]>> openIterators = new Vector<IndexIterator<String[]>>();
  
  static {
    try {
      String arch = "";
      String osArch = System.getProperty("os.arch");
      if(osArch.contains("64") || osArch.equals("sparcv9"))
        arch = "64";
      System.loadLibrary("db" + arch);
      init();
      available = true;
    }
    catch (UnsatisfiedLinkError err) {
      log4j.warn("Unsatisfied link", err);
      available = false;
    }
  }

  /**
   * Create a new Database instance.
   */
  public Database() {
    if (!available)
      throw new RuntimeException("Native Database not available");
    results = new ArrayList<String[]>();
  }

  /**
   * Decode SQLite string
   * turns \u0001 into single quote
   */
  public static String decodeString(String str) {
    if (str.indexOf((char) 1) > -1) {
        str = str.replace((char) 1, (char) 39);
    }
    return str;
  }

  /**
   * Encode SQLite string.
   * turns single quote into \u0001
   */
  public static String encodeString(String str) {
    if (str.indexOf((char) 39) > -1) {
        str = str.replace((char) 39, (char) 1);
    }
    return str;
  }

  /**
   * Get version of the native SQLite library
   */
  public static String getVersion() {
    try {
      return native_get_version();
    } catch (Throwable t) {
      log4j.warn("Exception", t);
      return "2.8.14";
    }
  }
    
  /**
   * Determine availability of native library
   * @return Is <code>true</code> if JNI wrapper native library is available;
   * <code>false</code>, otherwise.
   */
  public static boolean isAvailable(){
    return available;
  }
  
  /**
   * Set temp directory for SQLite library.
   * @param tmp SQLite temp directory
   */
  public static void setTempDir(String tmp){
    try {
      native_set_temp_dir(tmp);
    } catch (Throwable t) {
      log4j.warn("Exception", t);
    }
  }
  
  /**
   * Return the pointer to the SQLite Virtual Machine
   * @param db_ptr Pointer to SQLite database object
   * @param sql SQL query to compile
   * @return pointer to Virtual Machine
   * @throws SQLiteException
   */
  static native long native_compile(long db_ptr, String sql) throws SQLiteException;
  
  /**
   * Free the pointer to Virtual Machine
   * @param vm_ptr pointer to Virtual Machine
   * @throws SQLiteException
   */
  static native void native_finalize(long vm_ptr) throws SQLiteException;
  
  /**
   * Step through current vm_ptr
   * @param vm_ptr pointer to Virtual Machine
   * @return String array of values
   * @throws SQLiteException
   */
  static native String[] native_step(long vm_ptr) throws SQLiteException;
  
  /**
   * Initialize native library
   */
  private static native void init();
  
  /**
   * Close database
   * @param db_ptr pointer to SQLite db object
   */
  private static native void native_close(long db_ptr);
  
  /**
   * Return native SQLite library version
   * @return SQLite library version
   */
  private static native String native_get_version();
  
  /**
   * Return the last ROW ID
   * @param db_ptr Pointer to SQLite database object
   * @return row id
   */
  private static native int native_last_rowid(long db_ptr);
  
  /**
   * Set temp directory
   */
  private static native void native_set_temp_dir(String tmp);
  
  /**
   * Close database
   */
  public void close() {   
    try {
      /*
       * Close all DatabaseIterators of this database before the database
       * itself is closed.
       */
      for(int i = openIterators.size() - 1; 0 <= i; i--){
        try{
          openIterators.get(i).close();
          openIterators.remove(i);
        }catch(IndexException sEx){
          log4j.error("Error releasing database resources", sEx);
        }
      }
    } finally {
      if(db_ptr != 0)
        native_close(db_ptr);
      db_ptr = 0;   // Make sure we never reclose a database
    }
  }

  /**
   * Executes a SQL statement, returning all rows it returns.
   * @param sql String containing SQL statement
   * @return list of String arrays containing the result rows
   * @throws SQLiteException
   */
  public final List<String[]> exec(final String sql) throws SQLiteException {
    if (db_ptr == 0)
      throw new SQLiteException("database closed");
    if (sql == null)
      throw new NullPointerException();
    results = new ArrayList<String[]>();
    oneRow = false;
    native_exec(db_ptr, sql);
    return results;
  }
  
  /**
   * Executes a SQL statement, returning all rows it returns.
   * @param sqlFormat String containing SQL statement
   * @param args Arguments to substitute in sqlFormat
   * @return list of String arrays containing the result rows
   * @throws SQLiteException
   */
  public final List<String[]> exec(String sqlFormat, Object... args) throws SQLiteException {
    return exec(String.format(sqlFormat, args));
  }
  
  /**
   * @see #exec(String)
   */
  public final List<String[]> exec(StringBuffer sql) throws SQLiteException {
    return exec(sql.toString());
  }
  
  /**
   * @see #exec(String)
   */
  public final List<String[]> exec(StringBuffer sqlFormat, Object... args) throws SQLiteException {
    return exec(String.format(sqlFormat.toString(), args));
  }

  /**
   * Executes a SQL statement, returning the values returned by the first (and
   * only) row returned or <code>null</code>. Any additional rows are discarded.
   * @param sql String containing SQL statement
   * @return String array containing results or <code>null</code>
   * @throws SQLiteException
   */
  public String[] execRow(String sql) throws SQLiteException {
    if (db_ptr == 0)
      throw new SQLiteException("database closed");
    if (sql == null)
      throw new NullPointerException();
    oneRow = true;
    row = null;
    native_exec(db_ptr, sql);
    return row;
  }
  
  public String execScalar(String sqlFormat, Object... args) throws SQLiteException {
    String[] row = execRow(sqlFormat, args);
    return row != null && row.length > 0 ? row[0] : null;
  }

  public final String[] execRow(String sqlFormat, Object... args) throws SQLiteException {
    return execRow(String.format(sqlFormat, args));
  }
  
  /**
   * Executes a SQL statement with step and next retrieval of data.
   * @param sql String containing SQL statement
   * @throws SQLiteException
   */
  public IndexIterator<String []> execStep(String sql) throws SQLiteException {
    if (db_ptr == 0)
      throw new SQLiteException("database closed");
  
    //Compile statement
    try{
      long vm_ptr = native_compile(db_ptr, sql);
      IndexIterator<String[]> iterator = new DatabaseIterator(vm_ptr);
      openIterators.add(iterator);
      return iterator;
    }catch(SQLiteException e){
      org.apache.log4j.Logger.getLogger("SQLite").error("Failed SQL: " + sql);
      throw e;
    }
  }
  
  /**
   * Return the most recent insert id
   * @return insert id
   * @throws SQLiteException
   */
  public int lastROWID() throws SQLiteException {
    if (db_ptr == 0)
      throw new SQLiteException("database closed");
    return native_last_rowid(db_ptr);
  }

  /**
   * Open SQLite database.
   * @param dbname Database name
   * @throws SQLiteException
   */
  public void open(String dbname) throws SQLiteException {
    open(dbname, 0);
  }

  public void setRowCallback(RowCallback callback) {
    this.callback = callback;
  }
  
  //--- Package -----------------------------------------------------
  
  /*package*/int getOpenIteratorCnt(){
    return openIterators.size();
  }

  //--- Protected --------------------------------------------------------
  
  /**
   * Closes the database when the object is garbage collected.
   * @throws Throwable
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      close();
    } finally {
      super.finalize();
    }
  }

  protected final void open(String dbname, int mode) throws SQLiteException {
    if (dbname == null)
      throw new NullPointerException();
    close();
    File dbFile = new File(dbname).getAbsoluteFile();
    File dbDir = dbFile.getParentFile();
    if(!dbDir.exists()){
      log4j.info("Create database directory: " + dbDir.getPath());
      if(!dbDir.mkdirs())
        log4j.error("Failed to create database directory: " + dbDir.getPath());
    }
    db_ptr = native_open(dbname, mode);
  }
  
  //--- Private --------------------------------------------------------
  
  private native void native_exec(long db_ptr, String sql) throws SQLiteException;
  private native long native_open(String dbname, int mode) throws SQLiteException;
  
  private int rowCallback(String[] row) {
  if (callback != null)
    return callback.newRow(row);
  else if (oneRow) {
    if (this.row == null)
      this.row = row;
    return 0;
  }
  if(row != null)
    results.add(row);
  
  return 0;
  }

  public void beginTransaction() throws SQLiteException {
    execRow("begin");
    log4j.debug("Transaction started.");
  }

  public void endTransaction() throws SQLiteException {
    execRow("end");
    log4j.debug("Transaction ended.");
  }
}
