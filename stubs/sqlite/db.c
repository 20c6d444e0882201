/*
 * Stand-in for the native library "db" / "db64" (db.dll, libdb.so, libdb64.so) that
 * com.jalvelio.sqlite.Database loads with System.loadLibrary. That library is not part of the
 * sources and cannot be had; this file gives the JNI functions Database declares and hands the
 * work to the system's SQLite 3 (Debian: libsqlite3-dev). Files it reads and writes are SQLite 3
 * database files.
 *
 * Build (the library name Database loads on a 64-bit JVM is db64):
 *   JAVA_HOME=$(dirname $(dirname $(readlink -f $(which javac))))
 *   mkdir -p stubs/sqlite/target
 *   gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o stubs/sqlite/target/libdb64.so stubs/sqlite/db.c -lsqlite3
 * and run java with -Djava.library.path=stubs/sqlite/target.
 *
 * Contracts (from Database.java, DatabaseIterator.java, RowCallback.java):
 *  - native_open returns a database pointer; native_compile a statement ("virtual machine")
 *    pointer, 0 when the text holds no statement.
 *  - native_exec runs every statement of the text and hands each result row, as String[] with
 *    null for SQL NULL, to the Database's private int rowCallback(String[]). As with
 *    sqlite3_exec, a non-zero return stops the run, which then fails with "query aborted".
 *  - native_step returns the next row, or null once the statement is done (also when asked again).
 *  - Failures throw com.jalvelio.sqlite.SQLiteException with SQLite's message.
 * Strings cross as UTF-16, so text that is not in the Basic Multilingual Plane survives.
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdint.h>
#include <stdlib.h>

/* A compiled statement and whether it has run to its end */
typedef struct {
  sqlite3_stmt *stmt;
  int done;
} vm;

static jclass exceptionClass;
static jclass stringClass;
static jmethodID rowCallback;

static void throwSQLite(JNIEnv *env, const char *msg) {
  (*env)->ThrowNew(env, exceptionClass, msg);
}

/* Current row of stmt as String[]; NULL with an exception pending on failure */
static jobjectArray makeRow(JNIEnv *env, sqlite3_stmt *stmt) {
  int n = sqlite3_column_count(stmt);
  jobjectArray row = (*env)->NewObjectArray(env, n, stringClass, NULL);
  int i;
  if (row == NULL)
    return NULL;
  for (i = 0; i < n; i++) {
    const jchar *text = (const jchar *) sqlite3_column_text16(stmt, i);
    jstring s;
    if (text == NULL)
      continue; /* SQL NULL stays null */
    s = (*env)->NewString(env, text, sqlite3_column_bytes16(stmt, i) / 2);
    if (s == NULL)
      return NULL;
    (*env)->SetObjectArrayElement(env, row, i, s);
    (*env)->DeleteLocalRef(env, s);
  }
  return row;
}

JNIEXPORT void JNICALL Java_com_jalvelio_sqlite_Database_init(JNIEnv *env, jclass cls) {
  jclass c;
  sqlite3_initialize();
  c = (*env)->FindClass(env, "com/jalvelio/sqlite/SQLiteException");
  if (c == NULL)
    return;
  exceptionClass = (*env)->NewGlobalRef(env, c);
  c = (*env)->FindClass(env, "java/lang/String");
  if (c == NULL)
    return;
  stringClass = (*env)->NewGlobalRef(env, c);
  rowCallback = (*env)->GetMethodID(env, cls, "rowCallback", "([Ljava/lang/String;)I");
}

JNIEXPORT jlong JNICALL Java_com_jalvelio_sqlite_Database_native_1open(JNIEnv *env, jobject self,
    jstring dbname, jint mode) {
  /* mode is unused, as it was in SQLite 2's sqlite_open */
  sqlite3 *db = NULL;
  jsize len = (*env)->GetStringLength(env, dbname);
  jchar *name = malloc((len + 1) * sizeof(jchar));
  int rc;
  if (name == NULL) {
    throwSQLite(env, "out of memory");
    return 0;
  }
  (*env)->GetStringRegion(env, dbname, 0, len, name);
  name[len] = 0;
  rc = sqlite3_open16(name, &db);
  free(name);
  if (rc != SQLITE_OK) {
    throwSQLite(env, db != NULL ? sqlite3_errmsg(db) : sqlite3_errstr(rc));
    sqlite3_close(db);
    return 0;
  }
  return (jlong) (intptr_t) db;
}

JNIEXPORT void JNICALL Java_com_jalvelio_sqlite_Database_native_1close(JNIEnv *env, jclass cls,
    jlong db_ptr) {
  sqlite3_close_v2((sqlite3 *) (intptr_t) db_ptr);
}

JNIEXPORT void JNICALL Java_com_jalvelio_sqlite_Database_native_1exec(JNIEnv *env, jobject self,
    jlong db_ptr, jstring sql) {
  sqlite3 *db = (sqlite3 *) (intptr_t) db_ptr;
  const jchar *text = (*env)->GetStringChars(env, sql, NULL);
  const char *p, *end;
  if (text == NULL)
    return;
  p = (const char *) text;
  end = p + (*env)->GetStringLength(env, sql) * sizeof(jchar);
  while (p < end) {
    sqlite3_stmt *stmt = NULL;
    const void *tail = NULL;
    int rc = sqlite3_prepare16_v2(db, p, (int) (end - p), &stmt, &tail);
    if (rc != SQLITE_OK) {
      throwSQLite(env, sqlite3_errmsg(db));
      break;
    }
    p = tail != NULL ? (const char *) tail : end;
    if (stmt == NULL)
      continue; /* only white space or a comment */
    while ((rc = sqlite3_step(stmt)) == SQLITE_ROW) {
      jobjectArray row = makeRow(env, stmt);
      jint stop;
      if (row == NULL)
        break;
      stop = (*env)->CallIntMethod(env, self, rowCallback, row);
      (*env)->DeleteLocalRef(env, row);
      if ((*env)->ExceptionCheck(env))
        break;
      if (stop != 0) {
        throwSQLite(env, sqlite3_errstr(SQLITE_ABORT));
        break;
      }
    }
    if (rc != SQLITE_ROW && rc != SQLITE_DONE)
      throwSQLite(env, sqlite3_errmsg(db));
    sqlite3_finalize(stmt);
    if ((*env)->ExceptionCheck(env))
      break;
  }
  (*env)->ReleaseStringChars(env, sql, text);
}

JNIEXPORT jlong JNICALL Java_com_jalvelio_sqlite_Database_native_1compile(JNIEnv *env, jclass cls,
    jlong db_ptr, jstring sql) {
  sqlite3 *db = (sqlite3 *) (intptr_t) db_ptr;
  const jchar *text = (*env)->GetStringChars(env, sql, NULL);
  sqlite3_stmt *stmt = NULL;
  vm *v;
  int rc;
  if (text == NULL)
    return 0;
  rc = sqlite3_prepare16_v2(db, text, (*env)->GetStringLength(env, sql) * sizeof(jchar), &stmt, NULL);
  (*env)->ReleaseStringChars(env, sql, text);
  if (rc != SQLITE_OK) {
    throwSQLite(env, sqlite3_errmsg(db));
    return 0;
  }
  if (stmt == NULL)
    return 0;
  v = malloc(sizeof(vm));
  if (v == NULL) {
    sqlite3_finalize(stmt);
    throwSQLite(env, "out of memory");
    return 0;
  }
  v->stmt = stmt;
  v->done = 0;
  return (jlong) (intptr_t) v;
}

JNIEXPORT jobjectArray JNICALL Java_com_jalvelio_sqlite_Database_native_1step(JNIEnv *env, jclass cls,
    jlong vm_ptr) {
  vm *v = (vm *) (intptr_t) vm_ptr;
  int rc;
  if (v == NULL || v->done)
    return NULL;
  rc = sqlite3_step(v->stmt);
  if (rc == SQLITE_ROW)
    return makeRow(env, v->stmt);
  v->done = 1;
  if (rc != SQLITE_DONE)
    throwSQLite(env, sqlite3_errmsg(sqlite3_db_handle(v->stmt)));
  return NULL;
}

JNIEXPORT void JNICALL Java_com_jalvelio_sqlite_Database_native_1finalize(JNIEnv *env, jclass cls,
    jlong vm_ptr) {
  vm *v = (vm *) (intptr_t) vm_ptr;
  sqlite3 *db;
  int rc;
  if (v == NULL)
    return;
  db = sqlite3_db_handle(v->stmt);
  rc = sqlite3_finalize(v->stmt);
  free(v);
  if (rc != SQLITE_OK)
    throwSQLite(env, sqlite3_errmsg(db));
}

JNIEXPORT jint JNICALL Java_com_jalvelio_sqlite_Database_native_1last_1rowid(JNIEnv *env, jclass cls,
    jlong db_ptr) {
  return (jint) sqlite3_last_insert_rowid((sqlite3 *) (intptr_t) db_ptr);
}

JNIEXPORT jstring JNICALL Java_com_jalvelio_sqlite_Database_native_1get_1version(JNIEnv *env, jclass cls) {
  return (*env)->NewStringUTF(env, sqlite3_libversion());
}

JNIEXPORT void JNICALL Java_com_jalvelio_sqlite_Database_native_1set_1temp_1dir(JNIEnv *env, jclass cls,
    jstring tmp) {
  const char *dir = (*env)->GetStringUTFChars(env, tmp, NULL);
  if (dir == NULL)
    return;
  sqlite3_free(sqlite3_temp_directory);
  sqlite3_temp_directory = sqlite3_mprintf("%s", dir);
  (*env)->ReleaseStringUTFChars(env, tmp, dir);
}
