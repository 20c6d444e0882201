/*
 * Checks that PlainPropertyStore replaces the old file on each save and reads the properties back
 * equal. It also checks that non-ASCII text is written as UTF-8, that no extra files are left in
 * the directory, and that the old file is kept when a save fails. A fresh store object is made for
 * every call, so every read comes from the file itself.
 */
package com.jalvelio.util.setting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A property store saved through FileTemplate (temp file swapped in for the old one) and read back.
 */
class PlainPropertyStoreTest {

  @TempDir
  File dir;

  @Test
  void savedPropertiesReplaceTheFileAndReadBack() throws Exception {
    File file = new File(dir, "user.properties");
    Properties first = new Properties();
    first.setProperty("old", "1");
    // The first save creates the file with a key that the second save must not keep.
    new PlainPropertyStore(file, new Properties(), "test").setProperties(first);

    Properties second = new Properties();
    second.setProperty("name", "Jürgen \u00e9t\u00e9");
    second.setProperty("path", "C:\\Data");
    new PlainPropertyStore(file, new Properties(), "test").setProperties(second);

    Properties read = new PlainPropertyStore(file, new Properties(), "test").getProperties();
    // Equality of the whole Properties shows that the old key is gone, and that the backslash and
    // the accented text survive the round trip.
    assertEquals(second, read);
    // written as UTF-8, not escaped
    assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Jürgen"));
    // neither the temp file nor the backup of the old file is left over
    assertArrayEquals(new String[] {"user.properties"}, dir.list());
  }

  @Test
  void failedSaveKeepsTheOldFile() throws Exception {
    File file = new File(dir, "user.properties");
    Properties good = new Properties();
    good.setProperty("a", "1");
    new PlainPropertyStore(file, new Properties(), "test").setProperties(good);
    byte[] before = Files.readAllBytes(file.toPath());

    // Properties.store fails on a value that is not a String, half way through the write
    Properties bad = new Properties();
    bad.setProperty("b", "2");
    // put gets past setProperty's String parameter, which lets an Integer value into the
    // properties.
    bad.put("c", Integer.valueOf(3));
    // The store reports the failed write as a PropertyStoreSaveException.
    assertThrows(PropertyStoreSaveException.class,
        () -> new PlainPropertyStore(file, new Properties(), "test").setProperties(bad));

    // The file holds the same bytes as before the failed save, and no temp file is left beside it.
    assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    assertArrayEquals(new String[] {"user.properties"}, dir.list());
  }
}
