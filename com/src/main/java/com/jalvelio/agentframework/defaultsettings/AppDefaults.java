package com.jalvelio.agentframework.defaultsettings;

import com.jalvelio.util.setting.PropertiesWrapper;
import com.jalvelio.util.setting.PropertyStore;
import com.jalvelio.util.text.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings from the defaults property store, or from a properties-format string passed to parse.
 */
public class AppDefaults implements AppDefaultsI {
	private Properties defaults = null;
	private PropertiesWrapper wrapper;
	
	/**
	 * A read failure is logged and the store's built-in defaults are used, so construction does
	 * not throw.
	 */
	public AppDefaults() {
		PropertyStore propertyStore = PropertyStore.getDefaultsPropertyStore();
		try {
			defaults = propertyStore.getProperties();
		} catch (IOException e) {
			Logger.getLogger(AppDefaults.class).error("Failed to load properties file.", e);
			defaults = propertyStore.getDefaultProperties();
		}
		wrapper = new PropertiesWrapper(defaults);
	}
	
	private AppDefaults(Properties defaults) {
		// A null argument becomes an empty set, so getProperties and stream get an object rather
		// than null.
		this.defaults = defaults != null ? defaults : new Properties();
		wrapper = new PropertiesWrapper(defaults);
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.defaultsettings.AppDefaultsI#getBoolean(java.lang.String, boolean)
	 */
	public final boolean getBoolean(String key, boolean defaultValue) {
		return wrapper.getBoolean(key, defaultValue);
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.defaultsettings.AppDefaultsI#getInt(java.lang.String, int)
	 */
	public final int getInt(String key, int defaultValue) {
		return wrapper.getInt(key, defaultValue);
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.defaultsettings.AppDefaultsI#getProperties()
	 */
	public Properties getProperties() {
		// Returns the held instance, not a copy.
		return defaults;
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.defaultsettings.AppDefaultsI#getString(java.lang.String)
	 */
	public final String getString(String key) {
		return wrapper.getString(key);
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.defaultsettings.AppDefaultsI#getString(java.lang.String, java.lang.String)
	 */
	public final String getString(String key, String defaultValue) {
		return wrapper.getString(key, defaultValue);
	}
	
	/**
	 * Streams the defaults to a properties-formatted string.
	 * @return The string representation of the defaults.
	 */
	public String stream() {
		return stream(defaults);
	}

	/**
	 * Streams a properties object to a properties-formatted string.
	 * @param properties The properties to stream.
	 * @return The string representation of the properties. 
	 */
	public static String stream(Properties properties) {
		try {
			StringWriter writer = new StringWriter();
			// store also writes comment lines ahead of the entries.
			properties.store(writer, "");
			return writer.toString();
		} catch (IOException e) {
			Logger.getLogger(AppDefaults.class).error("Failed to store properties.", e);
		}
		// Returned only when storing fails. parse on this result gives empty defaults.
		return "";
	}

	/**
	 * Parses a properties-formatted string to an AppDefaults object.
	 * @param text Properties formatted string.
	 * @return The app defaults built from the provided string.
	 */
	public static AppDefaults parse(String text) {
		Properties props = new Properties();
		// Null or blank text skips loading and gives empty defaults.
		if (!StringUtils.hasText(text)) {
			return new AppDefaults(props);
		}
		try {
			// A load failure is logged, not thrown; an AppDefaults is still returned.
			props.load(new StringReader(text));
		} catch (IOException e) {
			Logger.getLogger(AppDefaults.class).error("Failed to load properties.", e);
		}
		return new AppDefaults(props);
	}
}
