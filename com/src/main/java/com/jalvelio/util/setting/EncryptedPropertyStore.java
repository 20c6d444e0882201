/*
 * Keeps a set of properties in a file whose bytes pass through the Blowfish class, using the
 * password given at construction, and caches the decoded set in memory. getProperties reads and
 * decrypts the file on its first call, then hands out copies of the cache. setProperties copies
 * its argument, encrypts and writes it, and only then replaces the cache. Both paths run under one
 * private lock, and every copy drops keys that are empty or contain a NUL character. A missing
 * file yields the store's defaults, which are then cached like a loaded file.
 */
package com.jalvelio.util.setting;

import com.jalvelio.util.crypto.Blowfish;
import com.jalvelio.util.crypto.EncryptionException;
import com.jalvelio.util.file.FileTemplate;
import com.google.common.base.Charsets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EncryptedPropertyStore extends PropertyStore {

  private static final Logger LOGGER = LoggerFactory.getLogger(EncryptedPropertyStore.class);

  private final Object mutex = new Object();
  private final File file;
  private final String comments;
  private final String password;
  /**
   * Cache of the last loaded or saved set. It is null until the first getProperties or
   * setProperties, and after that the file is not read again.
   */
  private Properties properties;

  EncryptedPropertyStore(
      File file,
      String password,
      Properties defaults,
      String comments) {
    super(defaults);
    this.file = file;
    this.password = password;
    this.comments = comments;
  }

  @Override
  public Properties getProperties()
      throws PropertyStoreLoadException, PropertyStoreAccessException,
            InterruptedIOException {
    synchronized (mutex) {
      if (properties == null)
        properties = read(password);
      return copy(properties);
    }
  }

  @Override
  public void setProperties(Properties properties)
      throws PropertyStoreSaveException, InterruptedIOException {
    synchronized (mutex) {
      Properties copy = copy(properties);
      save(password, copy);
      // The cache is replaced only after save returns, so a failed write leaves the previous
      // values in place.
      this.properties = copy;
    }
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
    // stringPropertyNames returns a snapshot set, so removing keys inside the loop is allowed.
    // Entries whose key or value is not a String are not in that set and stay unchecked.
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

  /**
   * Reads an encrypted property file.
   */
  private Properties read(final String password)
      throws PropertyStoreLoadException, PropertyStoreAccessException,
             InterruptedIOException {
    try {
      // read bytes
      byte[] encrypted = Files.readAllBytes(file.toPath());
      // decrypt (mode 0)
      Blowfish cipher = new Blowfish();
      cipher.engineInit(0, password);
      byte[] decrypted = cipher.engineDoFinal(encrypted, 0, encrypted.length);
      // load properties
      Properties properties = new Properties();
      properties.load(new InputStreamReader(new ByteArrayInputStream(decrypted), Charsets.UTF_8));
      checkNullPropertyNames(properties);
      return properties;
    } catch (FileNotFoundException | NoSuchFileException ex) {
      // A missing file is not an error: a fresh copy of the defaults is returned, and
      // getProperties caches it.
      return this.getDefaultProperties();
    } catch (InterruptedIOException ex) {
      // Rethrown before the generic catch so that an interrupt is not reported as a load failure.
      throw ex;
    } catch (EncryptionException ex) {
      // Cipher failures become access errors; any other failure, including content that cannot be
      // parsed, becomes a load error.
      throw new PropertyStoreAccessException(file, ex);
    } catch (Exception ex) {
      throw new PropertyStoreLoadException(file, ex);
    }
  }

  /**
   * Saves an encrypted properties files.
   */
  private void save(
        final String password,
        final Properties properties)
      throws PropertyStoreSaveException, InterruptedIOException {
    try {
      // get properties as bytes
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      // Properties.store flushes the writer when it finishes, so the array below holds the full
      // text, headed by the comments line and a timestamp line.
      properties.store(new OutputStreamWriter(bout, Charsets.UTF_8), comments);
      byte[] decrypted = bout.toByteArray();
      // encrypt (mode 1)
      Blowfish cipher = new Blowfish();
      cipher.engineInit(1, password);
      byte[] encrypted = cipher.engineDoFinal(decrypted, 0, decrypted.length);
      // write bytes
      FileTemplate template = new FileTemplate();
      template.writeData(file, encrypted);
    } catch (InterruptedIOException ex) {
      // Kept unwrapped for the same reason as in read.
      throw ex;
    } catch (Exception ex) {
      throw new PropertyStoreSaveException(file, ex);
    }
  }
}
