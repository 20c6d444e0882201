/*
 * Builds a database file with rows in backuplist and selectedfiles, closes it, and runs
 * DatabaseViewer.main on its path while System.out is replaced by a buffer. Each printed table is
 * headed by its upper-case name over a line of '=' as long as the name. Each row is one
 * tab-separated line with an extra leading column and a trailing tab.
 */
package com.jalvelio.sqlite;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer job: prints the rows of the tables it knows from a database
 * file, and a missing table as such. Needs the native library db64 on
 * java.library.path (stubs/sqlite).
 */
class DatabaseViewerTest {

  @TempDir
  File dir;

  @Test
  void printsRowsOfBackupListAndSelectedFiles() throws Exception {
    String file = new File(dir, "backuplist.db").getPath();
    Database db = new Database();
    db.open(file);
    db.exec("create table backuplist (dir_id integer, name text, type integer, uncsize integer, date text)");
    db.exec("insert into backuplist values (1, 'report.doc', 0, 4096, '2024-03-01')");
    db.exec("create table selectedfiles (dir_id integer, name text, size integer, lastmod integer)");
    db.exec("insert into selectedfiles values (1, 'notes.txt', 12, null)");
    // Closed before the viewer opens the same file.
    db.close();

    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush and UTF-8 make everything main prints reach buf and decode as written.
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      DatabaseViewer.main(new String[] { file });
    } finally {
      // Restored in finally, so a failing main does not leave System.out pointing at the buffer
      // for later tests.
      System.setOut(out);
    }
    String text = buf.toString(StandardCharsets.UTF_8.name());
    assertTrue(text.contains("BACKUPLIST\n==========\n1\t1\treport.doc\t0\t4096\t2024-03-01\t\n"), text);
    // A SQL NULL value prints as NULL.
    assertTrue(text.contains("SELECTEDFILES\n=============\n1\t1\tnotes.txt\t12\tNULL\t\n"), text);
    // selecteddirs was never created, so the viewer prints its header and this line instead of
    // rows.
    assertTrue(text.contains("SELECTEDDIRS\n============\nTable does not exist\n"), text);
  }
}
