package com.jalvelio.agentframework.lockdown;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.settings.Loader;
import com.jalvelio.util.convert.Base64;
import com.jalvelio.util.setting.PropertyStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * LockDown checks to see if a user has tampered with the lockdown file.
 * Then, it returns a proper value for a setting to the right class to 
 * follow lockdown guidelines.
 */


public class LockDown {
  private static Logger log4j = Logger.getLogger(LockDown.class);
  private static final boolean DEBUG = false;
  private static Properties ld;
  /**
   * Starts as true, so until reload() has run every setting reads as locked.
   */
  private static boolean tampered = true;
  private static long ldDate;
  private static long defDate;

//////////////////////// THE LOCKDOWN FILE SETTINGS ////////////////////////////
  // The following settings correspond to lockdown keys. Mimic this structure
  // when adding settings to the lockdown file.
  // Setting an option to "on" will lock the option.
  
  public static final String ADV_OPTION_SETTING = "option";
  public static final String ADV_SCHED_SETTING  = "advsched";
  public static final String CANCEL_BACKUP_SETTING = "cancelbackup";
  public static final String CONNECTION_TYPE_SETTING = "connection";
  public static final String FILE_SETTING = "file";
  public static final String FILTER_SETTING = "filter";
  public static final String FOLDER_SETTING = "folder";  
  public static final String PASSWORD_CHANGE_SETTING = "password";  
  public static final String SETUP_WIZARD_SETTING = "setup";  
  public static final String DELETE_CACHE_SETTING = "cache";
  public static final String SCHEDULER_SETTING = "scheduler";
  public static final String SECURITY_SETTING = "security";
///////////////////// END OF THE LOCKDOWN FILE SETTINGS ////////////////////////

  static {
    // Runs once at class load, so ld and both recorded dates are set before any public method can
    // be called.
    reload();
  }
    
  /** The instance defaults to make sure one cannot be created outside of this 
   *  class. 
   */
  private LockDown() { }

  /**
   * The static method to check for a local change to the lockdown file. When 
   * called, checkChange compares the modification dates of the lockdown and
   * defaults files with the recorded ones. If either differs, the settings are
   * reloaded and the tamper check is repeated.
   * @return whether or not the lockdown or defaults file has changed
   */
  public static boolean checkChange() {
    // If the lock file hasn't been altered locally...
    if ((Files.getFile(Files.LOCKDOWN_FILE).lastModified() == ldDate) && Files.getFile(Files.DEFAULTS_FILE).lastModified() == defDate) {
      // ...return false;
      return false;
    } else {
      // otherwise, reload the file. If the lock file has been tampered with, it
      // will cause a domino effect of locked settings. Regardless, reload.
      reload();
      ldDate = Files.getFile(Files.LOCKDOWN_FILE).lastModified();
      defDate = Files.getFile(Files.DEFAULTS_FILE).lastModified();
      return true;
    }
  }
  
  /** 
   * A private method that initializes this class. This is done in a way so the 
   * same process can be used to reload the file if it has been altered.
   */
  private static void reload() {
    // Load the lockdown properties
    ld = PropertyStore.getLockDownPropertyStore().getPropertiesOrDefaults();
    ldDate = Files.getFile(Files.LOCKDOWN_FILE).lastModified();

    // Compare the MD5 hash from the defaults against the lockdown file.
    // If they differ, the file has been tampered with.
    String hash = Manager.getInstance().getCoreFactory().getDefaults().getString("HASH");

    // Defaults without a HASH entry skip the check entirely and the file is treated as untampered.
    if (hash == null) {
      tampered = false;
    } else {
      // compareHash returns false when the lockdown file cannot be read, so a missing or
      // unreadable file counts as tampered and locks every setting.
      tampered = !compareHash(hash, Files.getFile(Files.LOCKDOWN_FILE));
    }
    // Recorded after the hash check, matching the value checkChange compares against.
    defDate = Files.getFile(Files.DEFAULTS_FILE).lastModified();
  }
    
  /** 
   * Will store a record of whether or not the lockdown file has been locally 
   * altered. It will always check for an update before replying. 
   * @return whether or not the file has been tampered with.
   */    
  public static final boolean isTampered() {
    // Refreshes state first, so an edit made to either file since the last call is picked up.
    checkChange();
    return tampered;
  }
    
  /** 
   * Will verify if the lockdown file has been tampered with and then verify 
   * whether or not the requested option should be locked.
   * @param choice the specific choice to check against lockdown
   * @return whether or not a setting should be locked
   */
  public static final boolean isLocked(String choice) {
    checkChange();
    // A tampered file locks every choice, whatever its own value.
    if (tampered) {
      return true;
    } else {
      // Only the value "on", in any letter case, locks; an absent key or any other value leaves
      // the option open.
      if ((ld.getProperty(choice) != null) && (ld.getProperty(choice).equalsIgnoreCase("on"))) {
        return true;
      } else {
        return false;
      }
    }
  }
    
  /**
   * True only when the file's MD5 digest equals the decoded hash; any read failure counts as a
   * mismatch.
   */
  private static boolean compareHash(String hash, File filename) {
      MessageDigest messagedigest = null;
      try {
          messagedigest = Loader.getMD5MessageDigest(filename);
      } catch(FileNotFoundException e) {
          return false;
      } catch(IOException e) {
          return false;
      }
      // HASH holds the Base64 form of the digest; isEqual compares the raw bytes and returns false
      // on a length mismatch.
      return MessageDigest.isEqual(messagedigest.digest(), Base64.decode(hash.getBytes()));
  }

}
