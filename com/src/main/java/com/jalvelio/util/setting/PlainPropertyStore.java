/*
 * Keeps properties in a plain text file that is read as UTF-8, with an in-memory cache. It follows
 * the same cycle as the encrypted store but uses no cipher. getProperties loads the file once
 * under a private lock and returns copies; setProperties copies its argument, writes it through
 * FileTemplate, and replaces the cache only after the write succeeds. Keys that are empty or
 * contain NUL are dropped on load and on every copy, and a warning is logged for each.
 */
package com.jalvelio.util.setting;

import com.jalvelio.util.file.FileTemplate;
import com.jalvelio.util.file.WriterCallback;
import com.google.common.base.Charsets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores values in a properties file in plain text.
 */
public class PlainPropertyStore extends PropertyStore {

  private static final Logger LOGGER = LoggerFactory.getLogger(PropertyStore.class);

  private final Object mutex = new Object();
  private final File file;
  private final String comments;
  /**
   * Cache of the last loaded or saved set. It is null until first use, and after that the file is
   * only written, never reread.
   */
  private Properties properties;

  public PlainPropertyStore(Path path, Properties defaults, String comments) {
    this(path.toFile(), defaults, comments);
  }

  public PlainPropertyStore(File file, Properties defaults, String comments) {
    super(defaults);
    this.file = file;
    this.comments = comments;
  }

  /**
   * Prevents external classes of accessing internal {@code Properties} object.
   * If someone could access the {@code Properties} object used internally, ones would be able to
   * modify its content externally.
   */
  private Properties copy(Properties properties) {
    Properties copy = new Properties();
    copy.putAll(properties);
    checkNullPropertyNames(copy);
    return copy;
  }

  private void checkNullPropertyNames(Properties properties) {
    // Iterates a snapshot of the String-keyed names, so the removals below are allowed.
    for (String key : properties.stringPropertyNames()) {
      if (key.isEmpty() || containsZero(key.getBytes(Charsets.UTF_8))) {
        properties.remove(key);
        LOGGER.warn(
            "[" + key + "]",
            new IllegalStateException(
              "Property was removed, name contained NUL character"));
      }
    }
  }

  private boolean containsZero(byte[] bytes) {
    for (byte b : bytes) {
      if (b == 0) {
        return true;
      }
    }
    return false;
  }

  private Properties read()
      throws InterruptedIOException, PropertyStoreLoadException {
    try {
      byte[] bytes = Files.readAllBytes(file.toPath());
      Properties properties = new Properties();
      properties.load(new InputStreamReader(new ByteArrayInputStream(bytes), Charsets.UTF_8));
      checkNullPropertyNames(properties);
      return properties;
    } catch (FileNotFoundException | NoSuchFileException ex) {
      // A missing file gives a copy of the defaults, which getProperties then caches.
      return getDefaultProperties();
    } catch (InterruptedIOException ex) {
      throw ex;
    } catch (IOException ex) {
      throw new PropertyStoreLoadException(file, ex);
    }
  }

  private void save(final Properties properties)
      throws InterruptedIOException, PropertyStoreSaveException {
    try {
      FileTemplate template = new FileTemplate();
      template.writeObject(
          file,
          new WriterCallback() {
            @Override
            public void write(Writer writer)
                throws IOException {
              // Runs inside FileTemplate with the writer it supplies; the comments string becomes
              // the header line.
              properties.store(writer, comments);
            }
          });
    } catch (InterruptedIOException ex) {
      // Rethrown before the generic catch so that an interrupt is not reported as a save failure.
      throw ex;
    } catch (Exception ex) {
      throw new PropertyStoreSaveException(file, ex);
    }
  }

  @Override
  public Map<String, Object> getPropertiesAsMap()
      throws PropertyStoreLoadException, InterruptedIOException {
    // The raw cast exposes the fresh copy from getProperties as a map, so the cache itself is
    // never reachable through it.
    return (Map) getProperties();
  }

  @Override
  public Properties getProperties()
      throws PropertyStoreLoadException, InterruptedIOException {
    synchronized (mutex) {
      if (properties == null)
        properties = read();
      return copy(properties);
    }
  }

  @Override
  public void setProperties(Properties properties)
      throws PropertyStoreSaveException, InterruptedIOException {
    synchronized (mutex) {
      Properties copy = copy(properties);
      save(copy);
      // Assigned only after save succeeds, so a failed write keeps the old cache.
      this.properties = copy;
    }
  }
}
