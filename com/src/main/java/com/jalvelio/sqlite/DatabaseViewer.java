package com.jalvelio.sqlite;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Used to view the contents of a SQLite database file.
 * This is run via the command: java -cp backup5.jar com.jalvelio.sqlite.DatabaseViewer <database filename>
 * It only outputs certain tables. To add another table, just insert a new call to 
 * showTable with appropriate parameters.
 */
public class DatabaseViewer {
  private Database db;
  private String filename;
  
  public DatabaseViewer(String filename){
    this.filename = filename;
  }
  
  private void viewDatabase() throws SQLiteException {
    // A missing .db extension only produces a warning; the file is still opened.
    if(!filename.endsWith(".db")){
      System.out.println("Warning: Database filename " + filename + " does not have .db extension");
      System.out.println("Are you sure this is a valid SQLite database file?");
    }
    File dbFile = new File(filename);
    // Returning before open means a mistyped path is reported rather than opened, and
    // Database.open never gets to create missing parent directories for it.
    if(!dbFile.exists()){
      System.out.println("Error: Database file " + dbFile.getAbsolutePath() + " does not exist");
      return;
    }
    db = new Database();
    db.open(filename);
    System.out.println(dbFile.getAbsolutePath() + " opened");
    try{
      db.exec("PRAGMA default_cache_size = 8000");
      db.execRow("PRAGMA default_synchronous = OFF");
      showTable("BACKUPLISTDIRS", "select ROWID, dirname from backuplistdirs");
      showTable("BACKUPLIST", "select ROWID, dir_id, name, type, uncsize, date from backuplist");
      showTable("SELECTEDDIRS", "select ROWID, dirname from selecteddirs");
      showTable("SELECTEDFILES", "select ROWID, dir_id, name, size, lastmod from selectedfiles");
    }finally{
      db.close();
      System.out.println(dbFile.getAbsolutePath() + " closed");
    }
  }
  
  private void showTable(String header, String sql){
    // The underline matches the header length, e.g. BACKUPLIST gives ten '=' characters.
    char[] underline = new char[header.length()];
    Arrays.fill(underline, '=');
    String underlineStr = new String(underline);
    System.out.println(header);
    System.out.println(underlineStr);
    try{
      List<String[]> results = db.exec(sql);
      printResults(results);
    }catch(Exception e){
      // Any exception from the query, not just a missing table, ends up here, so one failing query
      // does not stop the remaining tables.
      System.out.println("Table does not exist");
    }
    System.out.println();
    System.out.println();
  }
  
  private static void usage(){
    System.out.println("java -cp backup5.jar com.jalvelio.sqlite.DatabaseViewer <database filename>");
    System.out.println("<database filename> = The full path to the SQLite .db file, or relative if executing in same folder.");
  }
  
  private void printResults(List<String[]> results){
    for(int i = 0; i < results.size(); i++){
      String[] row = results.get(i);
      for(int j = 0; j < row.length; j++){
        // Columns are tab-separated with a trailing tab, and SQL NULL values, which arrive as null
        // entries, print as NULL.
        if(row[j] != null)
          System.out.print(row[j]);
        else
          System.out.print("NULL");
        System.out.print('\t');
      }
      System.out.println();
    }
  }

  /**
   * Main entrypoint from the command line.
   * @param args Command line parameters
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    if(args.length < 1){
      usage();
      return;
    }
    System.out.println("Running DatabaseViewer");
    // This is false when the native library failed to load; constructing a Database would then
    // throw a RuntimeException.
    if(!Database.isAvailable()){
      System.out.println("Needed library db.dll/db.so is not available");
      return;
    }
    DatabaseViewer viewer = new DatabaseViewer(args[0]);
    viewer.viewDatabase();
  }

}
