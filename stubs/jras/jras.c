/*
 * Stand-in for the native library "jras" / "jras64" (jras.dll, libjras.so, libjras64.so) that
 * com.jalvelio.util.os.JRas loads with System.loadLibrary. That library is not part of the
 * sources and cannot be had; this file gives, for Linux, only the JNI functions of
 * com.jalvelio.util.file.nativefs.LinuxFileNatives that the project calls there: init, the
 * directory listing nativeFindFirstFile / nativeFindNextFile / nativeFindClose, and symlink.
 * JRas' own (Windows) functions, nativeisLink, statfs and the Mac metadata calls are left out:
 * nothing calls them on Linux. JRas.isAvailable() stays false off Windows.
 *
 * Build (the library name JRas loads on a 64-bit JVM is jras64):
 *   JAVA_HOME=$(dirname $(dirname $(readlink -f $(which javac))))
 *   mkdir -p stubs/sqlite/target
 *   gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o stubs/sqlite/target/libjras64.so stubs/jras/jras.c
 * and run java with -Djava.library.path=stubs/sqlite/target.
 *
 * Contracts (from LinuxFileNatives.java, LinuxDirIterator.java, NativeUnixFile.java, SymLink.java):
 *  - nativeFindFirstFile(dir, file, filter) opens the folder dir (which ends with '/'), throwing
 *    java.io.FileNotFoundException when it cannot be listed, fills file with the folder's own
 *    entry "." (which LinuxDirIterator skips) and returns the listing handle.
 *  - nativeFindNextFile(handle, dir, file, filter) fills file with the next entry whose name
 *    matches filter and returns it, or returns null at the end; "." and ".." are not reported.
 *    A failing read throws java.io.IOException.
 *  - The fields filled are those of FileInfoImp and NativeUnixFile: filename, filesize,
 *    lastModified (ms), fileattrib (the st_mode, see NativeUnixFile.S_IF*), directory, link,
 *    linkTarget (the link's text, else null) and specialFile (FIFO, socket or device). Links are
 *    not followed: a link to a folder is a link, not a directory.
 *  - The filter: specs separated by ';' or ',' with blanks around them, as getNativeFilter()
 *    gives; '*' and '?' are wildcards, case counts, '\' stands for '/', and a spec holding '/' is
 *    matched against dir + name. "*" matches all, "" nothing and "+" (the exclude-all filter)
 *    nothing; null matches all, as with JavaDirIterator.
 *  - symlink(target, linkName) makes linkName a symbolic link to target, as given; a failure is
 *    not reported (the Java method declares no exception).
 * Names and paths cross in the JVM's file name encoding (sun.jnu.encoding), as with java.io.File.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <fnmatch.h>
#include <limits.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

static jclass fileNotFoundClass, ioExceptionClass, stringClass;
static jmethodID newString, getBytes;
static jstring encoding;
static jfieldID fFilename, fLastModified, fFilesize, fFileattrib, fDirectory, fLink, fLinkTarget, fSpecialFile;

static void throwNew(JNIEnv *env, jclass cls, const char *path) {
  char msg[4200];
  snprintf(msg, sizeof msg, "%s (%s)", path, strerror(errno));
  (*env)->ThrowNew(env, cls, msg);
}

/* s in the file name encoding, NUL-terminated; free() it. NULL with an exception pending on failure */
static char *toBytes(JNIEnv *env, jstring s) {
  jbyteArray bytes = (*env)->CallObjectMethod(env, s, getBytes, encoding);
  jsize n;
  char *result;
  if ((*env)->ExceptionCheck(env))
    return NULL;
  n = (*env)->GetArrayLength(env, bytes);
  result = malloc(n + 1);
  (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) result);
  result[n] = 0;
  (*env)->DeleteLocalRef(env, bytes);
  return result;
}

static jstring fromBytes(JNIEnv *env, const char *s, size_t n) {
  jbyteArray bytes = (*env)->NewByteArray(env, n);
  jstring result;
  if (bytes == NULL)
    return NULL;
  (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) s);
  result = (*env)->NewObject(env, stringClass, newString, bytes, encoding);
  (*env)->DeleteLocalRef(env, bytes);
  return result;
}

static jclass globalClass(JNIEnv *env, const char *name) {
  jclass cls = (*env)->FindClass(env, name);
  return cls == NULL ? NULL : (*env)->NewGlobalRef(env, cls);
}

JNIEXPORT void JNICALL Java_com_jalvelio_util_file_nativefs_LinuxFileNatives_init(JNIEnv *env, jclass natives) {
  jclass fileClass = (*env)->FindClass(env, "com/jalvelio/util/file/nativefs/NativeUnixFile");
  jclass systemClass = (*env)->FindClass(env, "java/lang/System");
  jmethodID getProperty;
  if (fileClass == NULL || systemClass == NULL
      || (fileNotFoundClass = globalClass(env, "java/io/FileNotFoundException")) == NULL
      || (ioExceptionClass = globalClass(env, "java/io/IOException")) == NULL
      || (stringClass = globalClass(env, "java/lang/String")) == NULL)
    return;
  newString = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
  getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
  getProperty = (*env)->GetStaticMethodID(env, systemClass, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
  if (newString == NULL || getBytes == NULL || getProperty == NULL)
    return;
  encoding = (*env)->CallStaticObjectMethod(env, systemClass, getProperty, (*env)->NewStringUTF(env, "sun.jnu.encoding"));
  if ((*env)->ExceptionCheck(env))
    return;
  encoding = (*env)->NewGlobalRef(env, encoding);
  fFilename = (*env)->GetFieldID(env, fileClass, "filename", "Ljava/lang/String;");
  fLastModified = (*env)->GetFieldID(env, fileClass, "lastModified", "J");
  fFilesize = (*env)->GetFieldID(env, fileClass, "filesize", "J");
  fFileattrib = (*env)->GetFieldID(env, fileClass, "fileattrib", "J");
  fDirectory = (*env)->GetFieldID(env, fileClass, "directory", "Z");
  fLink = (*env)->GetFieldID(env, fileClass, "link", "Z");
  fLinkTarget = (*env)->GetFieldID(env, fileClass, "linkTarget", "Ljava/lang/String;");
  fSpecialFile = (*env)->GetFieldID(env, fileClass, "specialFile", "Z");
}

/* Whether name (in the folder dir) matches filter, see the header */
static int matches(const char *filter, const char *dir, const char *name) {
  char *specs = strdup(filter), *spec, *next, *end, *p;
  char path[PATH_MAX];
  int found = 0;
  for (p = specs; *p; p++) {
    if (*p == ',')
      *p = ';';
    else if (*p == '\\')
      *p = '/';
  }
  snprintf(path, sizeof path, "%s%s", dir, name);
  for (spec = specs; spec != NULL && !found; spec = next) {
    next = strchr(spec, ';');
    if (next != NULL)
      *next++ = 0;
    while (*spec == ' ' || *spec == '\t')
      spec++;
    for (end = spec + strlen(spec); end > spec && (end[-1] == ' ' || end[-1] == '\t'); end--)
      end[-1] = 0;
    if (*spec == 0 || strcmp(spec, "+") == 0)
      continue;
    found = fnmatch(spec, strchr(spec, '/') != NULL ? path : name, FNM_NOESCAPE) == 0;
  }
  free(specs);
  return found;
}

/* Fills file with the entry name of the folder open as dirFd; 0 when it is gone */
static int fill(JNIEnv *env, jobject file, int dirFd, const char *name) {
  struct stat st;
  char target[PATH_MAX];
  ssize_t n;
  jstring s;
  if (fstatat(dirFd, name, &st, AT_SYMLINK_NOFOLLOW) != 0)
    return 0;
  s = fromBytes(env, name, strlen(name));
  if (s == NULL)
    return 0;
  (*env)->SetObjectField(env, file, fFilename, s);
  (*env)->DeleteLocalRef(env, s);
  (*env)->SetLongField(env, file, fFilesize, st.st_size);
  (*env)->SetLongField(env, file, fLastModified, st.st_mtim.tv_sec * (jlong) 1000 + st.st_mtim.tv_nsec / 1000000);
  (*env)->SetLongField(env, file, fFileattrib, st.st_mode);
  (*env)->SetBooleanField(env, file, fDirectory, S_ISDIR(st.st_mode));
  (*env)->SetBooleanField(env, file, fLink, S_ISLNK(st.st_mode));
  (*env)->SetBooleanField(env, file, fSpecialFile, !S_ISREG(st.st_mode) && !S_ISDIR(st.st_mode) && !S_ISLNK(st.st_mode));
  s = NULL;
  if (S_ISLNK(st.st_mode) && (n = readlinkat(dirFd, name, target, sizeof target)) >= 0) {
    s = fromBytes(env, target, n);
    if (s == NULL)
      return 0;
  }
  (*env)->SetObjectField(env, file, fLinkTarget, s);
  return 1;
}

JNIEXPORT jlong JNICALL Java_com_jalvelio_util_file_nativefs_LinuxFileNatives_nativeFindFirstFile(
    JNIEnv *env, jclass natives, jstring path, jobject file, jstring filter) {
  char *dirName = toBytes(env, path);
  DIR *dir;
  if (dirName == NULL)
    return 0;
  dir = opendir(dirName);
  if (dir == NULL) {
    throwNew(env, fileNotFoundClass, dirName);
  } else if (!fill(env, file, dirfd(dir), ".")) {
    if (!(*env)->ExceptionCheck(env))
      throwNew(env, fileNotFoundClass, dirName);
    closedir(dir);
    dir = NULL;
  }
  free(dirName);
  return (jlong) (intptr_t) dir;
}

JNIEXPORT jobject JNICALL Java_com_jalvelio_util_file_nativefs_LinuxFileNatives_nativeFindNextFile(
    JNIEnv *env, jclass natives, jlong handle, jstring name, jobject file, jstring filter) {
  DIR *dir = (DIR *) (intptr_t) handle;
  char *dirName = toBytes(env, name);
  char *filterText = filter == NULL ? strdup("*") : toBytes(env, filter);
  struct dirent *entry;
  jobject result = NULL;
  if (dirName != NULL && filterText != NULL) {
    for (;;) {
      errno = 0;
      entry = readdir(dir);
      if (entry == NULL) {
        if (errno != 0)
          throwNew(env, ioExceptionClass, dirName);
        break;
      }
      if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0
          || !matches(filterText, dirName, entry->d_name))
        continue;
      if (fill(env, file, dirfd(dir), entry->d_name)) {
        result = file;
        break;
      }
      if ((*env)->ExceptionCheck(env))
        break;
    }
  }
  free(dirName);
  free(filterText);
  return result;
}

JNIEXPORT void JNICALL Java_com_jalvelio_util_file_nativefs_LinuxFileNatives_nativeFindClose(JNIEnv *env, jclass natives, jlong handle) {
  closedir((DIR *) (intptr_t) handle);
}

JNIEXPORT void JNICALL Java_com_jalvelio_util_file_nativefs_LinuxFileNatives_symlink(
    JNIEnv *env, jclass natives, jstring target, jstring linkName) {
  char *from = toBytes(env, target);
  char *to = from == NULL ? NULL : toBytes(env, linkName);
  if (to != NULL)
    symlink(from, to);
  free(from);
  free(to);
}
