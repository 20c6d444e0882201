package com.jalvelio.agentframework.settings;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * Provides access to user-settings and inclusion of the current profile
 *
 */
@RpcImplemented(handler = "usersettings")
public interface UserSettings extends Map<String, Object> {

	/**
	 * Fills the given object with all values found in the current settings.<br>
	 * Use the annotation {@link UserSetting.Property}
	 * @param injectee object to fill
	 * @throws InjectionException
	 */
	public void inject(Object injectee) throws InjectionException;

	/**
	 * Creates and fills an Object of the given class with all values found in the current settings.<br>
	 * Use the annotation {@link UserSetting.Property}
	 * @param injecteeClass of which to create new objects for injection
	 * @return injectee or a newly created object of of the parameter class
	 * @throws InjectionException
	 */
	public <T> T inject(Class<T> injecteeClass) throws InjectionException;

	/**
	 * Updates this user settings with all values found in the profile with the
	 * given name, if such a profile exists.
	 * @param profileToUse  The profile-name to use. Existing settings are
	 *							overwritten with values found in the profile
	 * @throws IllegalArgumentException if no save-path could be found
	 */
	public void assignProfiledSettings(String profileToUse);

	/**
	 * Attention: the settings are copied into this instance of UserSettings.
	 * This automatically gets active the "UseSettingProfiles"-property!
	 * @param profiledSettings replaces all settings <b>in memory</b>, the
	 *							"real" UserSettings will not be affected by
	 *							this call. If this parameter is an instance
	 *							of UserSettings (Configuration) the save-path
	 *							is also used for this new User Settings, too.
	 * @throws IllegalArgumentException if no save-path could be found
	 */
	public void assignProfiledSettings(Map<String, Object> profiledSettings);

	/**
	 * This will clone the current user settings
	 * @return cloned user settings map or null if it couldn't be read
	 */
	public UserSettings cloneSettings();

	/**
	 * This will clone the given user settings
	 * @param toClone user settings to clone
	 * @return cloned user settings map
	 */
	public UserSettings cloneSettings(Map<String, Object> toClone);

	/**
	 * Typed lookup by a known UserSetting; the String overloads below take raw keys, with cls
	 * giving the result type.
	 */
	public <T> T get(UserSetting key, Class<T> cls);

	public <T> T get(String key, Class<T> cls);

	/**
	 * For absent keys, defaultValue is the fallback, as with the typed getters below.
	 */
	public <T> T get(String key, Class<T> cls, T defaultValue);

	/**
	 * @param key property key. Is assumed to be <b>not</b> <code>null</code>.
	 * @return value or <code>defaultValue</code> if not set
	 */
	public boolean getBoolean(String key, boolean defaultValue);

	/**
	 * @param key property key. Is assumed to be <b>not</b> <code>null</code>.
	 * @return value or <code>defaultValue</code> if not set
	 */
	public int getInt(String key, int defaultValue);

	/**
	 * from and to take a bound pair like the MIN and MAX constants in Ranges.
	 */
	public int getInt(String key, int defaultValue, int from, int to);

	/**
	 * @param key property key. Is assumed to be <b>not</b> <code>null</code>.
	 * @return value or <code>defaultValue</code> if not set
	 */
	public long getLong(String key, long defaultValue);

	/**
	 * Deprecated; getCopyOfAllSettings or the typed getters serve instead.
	 */
	@Deprecated
	public Properties getProperties();

	public Map<String,Object> getCopyOfAllSettings();

	public String getString(String key);

	/**
	 * Special method that uses the UserSetting_String implementation for date
	 * retrieval.
	 * @param dateKey
	 * @return current UI date time format or null
	 */
	public Date getDate(String dateKey);

	/**
	 * Unlike the single-argument getString, this overload names a fallback for absent keys.
	 */
	public String getString(String key, String defaultValue);

	public boolean isProfiled(String profileName);

	public boolean isProfilingUsed();

	public long lastModificationTime();

	/**
	 * Will replace all <i>String</i>s occurrences of "${...}" with system properties found
	 * @param string
	 */
	public int parse(String string);

	/**
	 * Per the javadoc of assignProfiledSettings(Map), settings assigned that way change memory
	 * only and leave the real UserSettings untouched.
	 */
	public void save() throws IOException;

	/**
	 * Typed setter for a known UserSetting; setObject covers raw String keys and runs parse on
	 * String values.
	 */
	public <T> void set(UserSetting key, T value);

	/**
	 * If the given value is a String, {@link #parse(java.lang.String)}<br> will be executed
	 * @param key
	 * @param value
	 */
	public void setObject(String key, Object value);

	public void setBoolean(String key, boolean newValue);

	public void setInt(String key, int newValue);

	public void setLong(String key, long newValue);

	/**
	 * assignProfiledSettings(Map) already turns profiling on, per its javadoc.
	 */
	public void setProfilingUsed(boolean useIt);

	public void setString(String key, String newValue);

	@Override
	public String toString();

	public UserSetting getOption(String option);

	public void refresh();

}
