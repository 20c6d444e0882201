/*
 * Runs the Database wrapper against a fresh file in a temporary directory for each test. Every
 * test starts with table t holding rows 1 'a', 2 'b' and 3 NULL, and the database is closed
 * afterwards. The tests cover error reporting, the row callback of exec, stepping iterators and
 * their open count, adding columns through Table, row ids and string quoting.
 */
package com.jalvelio.sqlite;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.index.IndexIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rules of the JNI wrapper Database as SQL runs through the native library
 * db64 (stubs/sqlite) on java.library.path.
 */
class DatabaseTest {

  @TempDir
  File dir;

  private Database db;

  @BeforeEach
  void open() throws Exception {
    db = new Database();
    db.open(new File(dir, "test.db").getPath());
    db.exec("create table t (id integer primary key, name text)");
    // Three statements run in one exec call, and the integer primary key numbers the rows 1, 2 and
    // 3, which later tests rely on.
    db.exec("insert into t (name) values ('a'); insert into t (name) values ('b'); insert into t (name) values (null)");
  }

  @AfterEach
  void close() {
    db.close();
  }

  @Test
  void badStatementRaisesSQLiteException() throws Exception {
    SQLiteException e = assertThrows(SQLiteException.class, () -> db.exec("select * from missing"));
    assertTrue(e.getMessage().contains("no such table"), e.getMessage());
    assertThrows(SQLiteException.class, () -> db.execStep("selec name from t"));
    // an error met while stepping ends the iteration with an exception
    IndexIterator<String[]> it = db.execStep("select abs(-9223372036854775808)");
    assertThrows(RuntimeException.class, it::hasNext);
  }

  @Test
  void execHandsRowsToCallbackUntilItStops() throws Exception {
    List<String[]> rows = new ArrayList<String[]>();
    // Returning 0 lets exec go on to the next row. Every value arrives as a string, with SQL NULL
    // as a Java null.
    db.setRowCallback(row -> { rows.add(row); return 0; });
    db.exec("select id, name from t order by id");
    assertEquals(3, rows.size());
    assertArrayEquals(new String[] { "1", "a" }, rows.get(0));
    assertArrayEquals(new String[] { "3", null }, rows.get(2));

    rows.clear();
    db.setRowCallback(row -> { rows.add(row); return 1; });
    // A nonzero return stops after the first row, and exec reports the abort as a SQLiteException.
    assertThrows(SQLiteException.class, () -> db.exec("select id from t order by id"));
    assertEquals(1, rows.size());
  }

  @Test
  void execResultsSurviveLaterQueries() throws Exception {
    // The list returned here must stay intact after the next exec call.
    List<String[]> names = db.exec("select name from t order by id");
    db.exec("select id from t where id = 1");
    assertEquals(3, names.size());
    assertArrayEquals(new String[] { "a" }, names.get(0));
  }

  @Test
  void addColumsAddsColumnsAndRollsBackOnFailure() throws Exception {
    Table table = new Table(db, new TableSchema() {
      public String getName() { return "t"; }
      public String getDefinition() { return "(id integer primary key, name text)"; }
    });
    table.createIndexObject("t_name", "name").create();
    table.addColums("note text default 'n'", "size integer");
    // Row 2 gets the default 'n' for note and NULL for size, and the index on name still exists
    // afterwards.
    assertArrayEquals(new String[] { "2", "b", "n", null }, db.execRow("select * from t where id = 2"));
    assertEquals("t_name", db.execScalar("select name from sqlite_master where type = 'index'"));
    // a column SQLite cannot add fails without leaving the transaction open
    assertThrows(SQLiteException.class, () -> table.addColums("other integer primary key"));
    // Beginning and ending a transaction here shows that the failed call left none open.
    db.beginTransaction();
    db.endTransaction();
  }

  @Test
  void iteratorStepsRows() throws Exception {
    IndexIterator<String[]> it = db.execStep("select name from t order by id");
    assertTrue(it.hasNext());
    // A second hasNext before next must not skip a row.
    assertTrue(it.hasNext());
    assertArrayEquals(new String[] { "a" }, it.next());
    assertArrayEquals(new String[] { "b" }, it.next());
    assertTrue(it.hasNext());
    assertArrayEquals(new String[] { null }, it.next());
    assertFalse(it.hasNext());
    assertThrows(NoSuchElementException.class, it::next);
    // The exhausted iterator still counts as open until the database is closed, which drops the
    // count to 0.
    assertEquals(1, db.getOpenIteratorCnt());
    db.close();
    assertEquals(0, db.getOpenIteratorCnt());
  }

  @Test
  void lastRowIdAndQuotedStrings() throws Exception {
    String name = "O'Brien's file";
    // The name holds apostrophes, which would end the SQL literal if it were not encoded.
    db.exec("insert into t (name) values ('%s')", Database.encodeString(name));
    // Rows 1 to 3 came from setup, so this insert gets row id 4.
    assertEquals(4, db.lastROWID());
    String stored = db.execScalar("select name from t where id = %d", 4);
    assertEquals(name, Database.decodeString(stored));
    // When a query has no rows, execRow returns null.
    assertNull(db.execRow("select name from t where id = 99"));
  }

  @Test
  void rowsKeepTheirValues() throws Exception {
    // rows handed out by the iterator stay as they were when later rows are fetched
    List<String[]> rows = new ArrayList<String[]>();
    IndexIterator<String[]> it = db.execStep("select name from t order by id");
    while (it.hasNext())
      rows.add(it.next());
    assertArrayEquals(new String[] { "a" }, rows.get(0));
    assertArrayEquals(new String[] { "b" }, rows.get(1));

    // execRow gives the first row
    assertArrayEquals(new String[] { "a" }, db.execRow("select name from t order by id"));

    // a Java null is inserted as SQL NULL, not as the text 'null'
    Table table = new Table(db, new TableSchema() {
      public String getName() { return "t"; }
      public String getDefinition() { return "(id integer primary key, name text)"; }
    });
    table.insert(7, null);
    // Values come back as strings, so the SQL truth value of "name is null" reads as "1".
    assertEquals("1", db.execScalar("select name is null from t where id = 7"));
  }
}
