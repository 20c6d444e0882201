package com.jalvelio.agentframework.logging;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition of logging levels and symbolic names for levels. Level names
 * are value objects; the logging level is accessed through a mutator and
 * accessor method. Level is mutable so values can be changed 
 * once the logging framework is initialized.
 *
 * Note that some logger implementations may provide a mechanism to
 * configure custom log levels.  In that case, care must be taken for properly 
 * setting ordering so that logging levels still make sense.
 */

public class Level {

    /**
     * Both registries must be declared above the level constants: static fields initialize in
     * textual order, and the constructor fills these maps.
     */
    public static final Map<String, Level> levelNames = new HashMap<String, Level>();

    public static final Map<Integer, Level> levelValues = new HashMap<Integer, Level>();
    
    /**
     * ALL at Integer.MIN_VALUE lets every message pass the threshold check; OFF at
     * Integer.MAX_VALUE disables every is*Enabled check.
     */
    public static Level ALL = new Level(Integer.MIN_VALUE, "ALL");
    public static Level DEBUG = new Level(100, "DEBUG");
    public static Level FINE = new Level(200, "FINE");
    public static Level INFO = new Level(300, "INFO");
    public static Level WARN = new Level(400, "WARN");
    public static Level ERROR = new Level(500, "ERROR");
    public static Level FATAL = new Level(1000, "FATAL");
    /**
     * ALWAYS sits above FATAL, so only thresholds above 10000, such as OFF, suppress it.
     */
    public static Level ALWAYS = new Level(10000, "ALWAYS");    
    public static Level OFF = new Level(Integer.MAX_VALUE, "OFF");
    /**
     * ALWAYS is not in this list.
     */
    public static Level[] RESERVED_LEVELS = {ALL, DEBUG, FINE, INFO, WARN, ERROR, FATAL, OFF};
    
    private int logLevel;
    private String symbolicName;


    /**
     * Create a custom log level.  For safety, this needs to be considered.
     * Acceptable locations for such creation:
     * <ol>
     *     <li>This class</li>
     *     <li>Within the settings system, reading from a user settings.</li>
     * </ol>
     *
     * @param newLevel level that the log message should be reported at
     * @param symbolicName symbolic name that is associated with the level
     */
    public Level(int newLevel, String symbolicName) {
        // Names and values must both be unique; both checks run before either put, so a rejected
        // level leaves the registries unchanged.
        if (levelNames.containsKey(symbolicName)) throw new IllegalArgumentException("Duplicate symbolic name");
        if (levelValues.containsKey(new Integer(newLevel))) throw new IllegalArgumentException("Duplicate logging level");
        logLevel = newLevel;
        this.symbolicName = symbolicName;
        levelNames.put(symbolicName, this);
        levelValues.put(new Integer(newLevel), this);
    }
    
    /**
     * Static lookup function for a level based on the given
     * logging level.  This is a safe (i.e. read only) mechanism of
     * getting a logging level.
     *
     * @param level level to use as the lookup key
     * @return a level that matches the given level, or
     *        <code>null</code> if no level exists for the
     *        given logging level.
     */
     public static Level getLevel(int level) {
         return levelValues.get(new Integer(level));
     }

     /**
      * Static lookup function for a level based on the given
      * symbolic name.  This a safe (i.e. read only) mechanism of
      * getting a logging level.
      *
      * @param symbolicName level to use as the lookup key
      * @return a level that matches the given symbolic name, or
      *         <code>null</code> if no level exists for the given
      *         symbolic name.
      */
     public static Level getLevel(String symbolicName) {
         return levelNames.get(symbolicName);
     }

    /**
     * Fetch the logging level associated with this value object.
     * @return the current log level
     */
    public int getLogLevel() {
        return logLevel;
    }
    
    /**
     * Fetch the symbolic name associated with this value object.
     * @return the current symbolic name
     */
    public String getSymbolicName() {
        return symbolicName;
    }
        
    /**
     * Modify the log level for this value object.  This should
     * be used with extreme care.  This change will be reflected globally.
     * @param newLevel new log level
     */
    public void setLogLevel(int newLevel) {
        // levelValues keeps the old key, so getLevel(int) finds this object only under its
        // original value.
        logLevel = newLevel;
    }
    
    /**
     * Modify the symbolic name associated with this value object.  This
     * should be used with extreme care.  This change will be reflected globally.
     * @param symbolicName new symbolic name
     */
    public void setSymbolicName(String symbolicName) {
        // levelNames keeps the old key, so getLevel(String) finds this object only under its
        // original name.
        this.symbolicName = symbolicName;
    }
    
    public static void setUserDefinedLogLevel(Logger logger) {
        // A missing or unknown level name leaves the logger's level unchanged.
        String levelName = Manager.getInstance().getCoreFactory().getUserSettings().getString(UserSetting.LOG_LEVEL.getKey());
        if (levelName != null) {
            Level level = getLevel(levelName);
            if (level != null) logger.setLogLevel(level);
        }
    }
}
