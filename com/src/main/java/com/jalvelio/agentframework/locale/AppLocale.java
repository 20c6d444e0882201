package com.jalvelio.agentframework.locale;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.setting.PlainPropertyStore;
import com.jalvelio.util.setting.PropertyStore;
import com.jalvelio.util.text.StringUtils;
import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class encapsulates everything that determines an application's
 * appearance and behaviour in a particular language.
 */
public final class AppLocale implements Comparable<AppLocale> {
	//INTERFACES
	/**
	 * Classes that need to be notified of changes in the locale settings
	 * implement this interface.
	 */
	public interface ChangeListener {
		/**
		 * Method that is called when the locale setting changes.
		 * @param oldLocale	The old locale.
		 * @param newLocale	The new locale.
		 */
		public void appLocaleChanged(AppLocale oldLocale, AppLocale newLocale);
	}
	
	// CONSTANTS
	/** The log4j instance for this class.*/
	private static final Logger log4j = Logger.getLogger(AppLocale.class);
	/** The default locale, used for handling in this class only. It uses the language of the system default Locale. */
	public static final AppLocale DEFAULT_LOCALE = new AppLocale("default");

	// CLASS MEMBERS
	/** How the locales are known to the user and stored in the settings. */
	private static Hashtable<String, AppLocale> availableAppLocales = null;
	/** List of classes that should be notified of locale changes. */
	private static final List<ChangeListener> changeListeners = new Vector<ChangeListener>(1);
	/** The last read value of the locale setting. */
	private static AppLocale currentLocale = null;
	
	// INSTANCE MEMBERS
	/** A resource bundle containing all the logging messages for use by administrators, and support personnel. */
	private MessageBundle logResBundle;
	/** The health check HTML template file in the current locale. */
	private final File healthCheckTemplateFile;
	/** The directory holding the language specific files. */
	private final File langDir;
	/** All a locale needs... the locale. */
	private final Locale locale;
	/** The name of the logging messages resource file in the current locale. */
	private final File logResFile;
	/** The name of the default logging messages resource file. */
	private final File defaultLogResFile;
	/** A resource bundle containing all GUI components and the non-logging text messages for use in the GUI. */
	private MessageBundle mainResBundle;
	/** The name of the main messages resource file in the current locale. */
	private final File mainResFile;
	/** The name of the default main messages resource file. */
	private final File defaultMainResFile;
	/** A resource bundle containing all the report text for use in reports. */
	private MessageBundle reportResBundle;
	/** The name of the report messages resource file in the current locale. */
	private final File reportResFile;
	/** The name of the default report messages resource file. */
	private final File defaultReportResFile;

	/**
	 * Null, empty or "default" takes the system language. English uses unsuffixed files; for "FR"
	 * the files are resource_FR.properties and so on, and the language directory is lang/fr.
	 */
	private AppLocale(String langCode) {
		boolean defaultLocale = isDefaultLangCode(langCode);
		String resolvedLangCode = (defaultLocale)? Locale.getDefault().getLanguage(): langCode;
		boolean isEnglish = resolvedLangCode.equalsIgnoreCase("EN");
		String postFix = (isEnglish)? "": "_" + resolvedLangCode;
		String postFixHtml = postFix + ".html";
		postFix = postFix + ".properties";
		// All paths are fixed against the working directory at the time of construction.
		String baseDir = new File(System.getProperty("user.dir")).getAbsolutePath();

		this.locale = new Locale(resolvedLangCode);
		this.mainResFile = new File(baseDir, "resource" + postFix);
		this.defaultMainResFile = new File(baseDir, "resource" + ".properties");
		this.logResFile = new File(baseDir, "logmessages" + postFix);
		this.defaultLogResFile = new File(baseDir, "logmessages" + ".properties");
		this.reportResFile = new File(baseDir, "reportmessages" + postFix);
		this.defaultReportResFile = new File(baseDir, "reportmessages" + ".properties");
		this.healthCheckTemplateFile = new File(baseDir, "healthchecktemplate" + postFixHtml);
		if (isEnglish)
			this.langDir = new File(baseDir);
		else
			this.langDir = new File(new File(baseDir, "lang").getAbsolutePath() + File.separatorChar + resolvedLangCode.toLowerCase());
	}
	
	/**
	 * Changes the name of the filename parameter to match the language of this locale.
	 * @param originalFile	The original file.
	 * @return The given file, or its locale equivalent, if it exists, or the original, if not.
	 * The client must test if the returned file exists.
	 */
	public File getLangSpecificFile(File originalFile) {
		if (originalFile == null)
			return null;
		// Locale lower-cases the language, so for "FR" the file /x/help.txt becomes
		// /x/help_fr.txt.
		String langCode = getLocale().getLanguage();
		if (langCode.equalsIgnoreCase("EN"))
			return originalFile;
		
		String parent = originalFile.getParent();
		String name = originalFile.getName();
		String ext = StringUtils.getFilenameExtension(name);
		name = StringUtils.stripFilenameExtension(name);
		File f = new File(parent, name + '_' + langCode + '.' + ext);
		if (f.exists())
			return f;
		return originalFile;
	}
	
	/**
	 * Register a class so that it can be notified when the locale setting changes.
	 * @param listener	The object to register.
	 */
	public static void addChangeListener(ChangeListener listener) {
		if (listener == null)
			throw new ArgumentNullException("listener");
		synchronized(changeListeners) {
			changeListeners.add(listener);
		}
	}
	
	/**
	 * Get a list of available locales.
	 * @return A list of locales for which localisations of this application exists.
	 */
	public synchronized static Enumeration<AppLocale> availableAppLocales() {
		// The map is filled lazily by the first getCurrent().
		if (availableAppLocales == null)
			getCurrent();
		return availableAppLocales.elements();
	}

	/**
	 * Enumeration of available locales sorted by display language name.
	 * @return all available locales sorted by language name.
	 */
	public static Iterator<AppLocale> availableSortedAppLocales() {
		List<AppLocale> sortList = new ArrayList<>(10);
		for (Enumeration<AppLocale>e = availableAppLocales(); e.hasMoreElements(); )
			sortList.add(e.nextElement());
		// Sorts by display language name in the JVM default locale.
		Collections.sort(sortList);
		return sortList.iterator();
	}

	/**
	 * Returns the current Locale.
	 * 
	 * @return the current Locale.
	 */
	public synchronized static AppLocale getCurrent() {
		AppLocale result;
		String langCode;
		// The setting is read only once; later changes to it take effect only through
		// setCurrent().
		if (currentLocale == null) {
			getAvailableAppLocales(); // Ensure the list of available locales
			langCode = loadLangSetting();
			if (isDefaultLangCode(langCode))
				currentLocale = DEFAULT_LOCALE;
			else {
				// Map keys and the loaded setting are both upper case. An unknown code falls back
				// to the default locale.
				if (availableAppLocales != null)
					currentLocale = availableAppLocales.get(langCode);
				if (currentLocale == null)
					currentLocale = DEFAULT_LOCALE;
			}
		}
		result = currentLocale;
		return result;
	}
	
	/**
	 * Verifies that the resource files of the current locale exist, falling back to
	 * the default locale and then to English if they do not.
	 * @param logger    The logger in use by the caller.
	 * @return the current locale, or null if no usable locale could be set.
	 */
	public static AppLocale initialize(Logger logger) {
		// Falls back from the current locale to the default locale, then to English. Any failure
		// along the way returns null instead of throwing.
		try {
			boolean revertToDefault = false;
			boolean isDefaultAlready = getCurrent() == DEFAULT_LOCALE;
			try {
				getCurrent().verifyFilesExist();
			} catch(java.io.FileNotFoundException e) {
				revertToDefault = true;
				String s = "Resource file missing: " + e.getMessage() + ". Switching to " + ((isDefaultAlready)? "English": "default") + " locale.";
				logger.error(s, e);
			}
			if (revertToDefault) {
				// When the default locale is already in use, it goes straight to English.
				boolean switchToEnglish = isDefaultAlready;
				if (!switchToEnglish) {
					try {
						logger.debug("Verifying Resource Files");
						DEFAULT_LOCALE.verifyFilesExist();
						setCurrent(DEFAULT_LOCALE);
					} catch(java.io.FileNotFoundException e) {
						switchToEnglish = true;
						String s = "Resource file missing for default locale: " + e.getMessage() + ". Switching to English.";
						logger.error(s, e);
					}
				}
				if (switchToEnglish) {
					// Throws NotAvailableException when resource.properties is absent; the
					// Throwable handler then returns null.
					AppLocale enLocale = getFromLangCode("EN");
					enLocale.verifyFilesExist();
					setCurrent(enLocale);
				}
			}
		} catch (java.io.FileNotFoundException e) {
			logger.fatal("Resource file missing: " + e.getMessage());
			return null;
		} catch (Throwable e) {
			logger.fatal("Error initialising locale resources: " + e.getMessage());
			return null;
		}
		return getCurrent();
	}

	/**
	 * Converts from the user friendly language names to AppLocales objects.
	 * @param langCode the language code as used in the settings file and user
	 * interface.
	 * @return the AppLocaleObject specified by the name.
	 * @throws NotAvailableException if the specified name does not specify a
	 * locale available in this application.
	 */
	public static AppLocale getFromLangCode(String langCode) throws NotAvailableException {
		AppLocale l;
		if (isDefaultLangCode(langCode))
			return DEFAULT_LOCALE;
		synchronized(AppLocale.class) {
			if (availableAppLocales == null)
				getCurrent();
			// Keys are upper case, so "fr" and "FR" find the same locale.
			l = availableAppLocales.get(langCode.toUpperCase());
		}
		if (l == null)
			throw new NotAvailableException(langCode);
		return l;
	}
	
	/**
	 * Returns the code in upper case, or "" when it is missing or unreadable. "" counts as the
	 * default locale.
	 */
	public static String loadLangSetting() {
		try {
			Properties props = PropertyStore.getUserPropertyStore().getProperties();
			String lang = props.getProperty("locale.lang.code");
			if (lang == null)
				return "";
			return lang.toUpperCase();
		} catch (Exception e) {
			Logger.getLogger(AppLocale.class).error("Error loading language setting.", e);
		}
		return "";
	}

	/**
	 * Removes a class from the "to be notified" list.
	 * @param listener	The object to deregister.
	 */
	public static void removeChangeListener(ChangeListener listener) {
		if (listener == null)
			throw new NullPointerException();
		synchronized(changeListeners) {
			changeListeners.remove(listener);
		}
	}

	public static void saveCurrentLangSetting() throws IOException {
		AppLocale current = getCurrent();
		// The default locale is saved as "default", not as its resolved language, so it follows
		// the system language on the next start.
		if (current == null || current == DEFAULT_LOCALE)
			saveLangSetting("default");
		else
			saveLangSetting(current.getLocale().getLanguage());
	}

	/**
	 * Changes the current locale and notifies change listeners.
	 * @param newLocale the new locale that will be the current locale.
	 * @throws NotAvailableException thrown if the given newLocale is not
	 * available in this application.
	 * @throws ChangeRippleException thrown if any error is thrown by any
	 * ChangeListener.
	 */
	public synchronized static void setCurrent(AppLocale newLocale) throws NotAvailableException, ChangeRippleException, java.io.FileNotFoundException {
		Iterator<ChangeListener> it;
		AppLocale oldLocale;
		
		if (newLocale == null) {
			throw new NullPointerException("null locale specified");
		} else if (newLocale != currentLocale) {
			// Only for its exception: it rejects a language with no map entry before any state
			// changes.
			getFromLangCode(newLocale.getLocale().getLanguage());
			newLocale.verifyFilesExist(); // Verify that the files needed for this locale exist (return a FileNotFoundException otherwise)
			oldLocale = currentLocale;
			// The new locale is in place before listeners run. A throwing listener stops the
			// notification of the rest and leaves the new locale current.
			currentLocale = newLocale;
			synchronized(changeListeners) {
				// Listeners are called outside the changeListeners lock but still under the class
				// lock.
				it = Itq.from(changeListeners.iterator()).toList().iterator();
			}
			while (it.hasNext()) {
				try {
					ChangeListener listener = it.next();
					listener.appLocaleChanged(oldLocale, currentLocale);
				} catch(Exception e) {
					throw new ChangeRippleException(oldLocale, currentLocale, e);
				}
			}
		}
	}
	
	protected static boolean isDefaultLangCode(String langCode) {
		// Null, empty and "default" in any case all mean the default locale.
		return (langCode == null) || (langCode.length() == 0) || langCode.equalsIgnoreCase("default");
	}
	
	protected static void saveLangSetting(String langCode)throws IOException { 
		UserSettings settings = Manager.getInstance().getCoreFactory().getUserSettings();
		String s = langCode;
		if (s == null || s.length() == 0)
			s = "default";
		UserSetting.LOCALE_LANG_CODE.setValue(settings, s);
		Manager.getInstance().getCoreFactory().saveUserSettings();
	}

	private synchronized static void getAvailableAppLocales() {
		try {
			// The map is replaced on every call. On an exception it is left partly filled or
			// empty, for example when the directory cannot be listed.
			availableAppLocales = new Hashtable<String, AppLocale>(5);
			File installDir = new File(System.getProperty("user.dir"));
			String[] matches = installDir.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// The unescaped dots match any character, so the code is exactly two
					// characters. The charAt check is a cheap pre-filter.
					return name.length() > 0 && name.charAt(0) == 'r' && name.matches("resource(_(..))?.properties");
				}
			});
			for (String s: matches) {
				if (s.equals("resource.properties")) {
					s = "EN";
				} else {
					// For example, "resource_fr.properties" gives the key "FR".
					s = s.replace("resource_", "").replace(".properties", "");
				}
				availableAppLocales.put(s.toUpperCase(), new AppLocale(s));
			}
		} catch (Exception e) {
			Logger.getLogger(AppLocale.class).warn("Exception", e);
		}
	}

	// MEMBER FUNCTIONS
	/** This is for sorting alphabetically by display language name. @see Comparable#compareTo(Object) */
	public int compareTo(AppLocale obj2) {
		return this.locale.getDisplayLanguage().compareTo(obj2.locale.getDisplayLanguage());
	}
	
	/**
	 * Getter function for healthCheckTemplateFile 
	 * @return healthCheckTemplateFile
	 */
	public final File getHealthCheckTemplateFile() {
		return healthCheckTemplateFile;
	}

	public File getLangDir() {
		return langDir;
	}
	
	public Locale getLocale() {
		return locale;
	}
	/**
	 * A resource bundle containing all the logging messages for use by
	 * administrators, and support personnel. All logging uses these messages.
	 * @return a ResourceBundle that holds the logging messages.
	 */
	public MessageBundle getLogRes() {
		// Built on first use and kept for the life of this instance.
		if (logResBundle == null) {
			synchronized(this) {
				if (logResBundle == null) {
					// The default file is loaded first, then the locale file overrides its keys.
					// For English both are the same file.
					logResBundle = new MessageBundleImpl(new DefyingResourceBundle(defaultLogResFile, getLogResFile()));
				}
			}
		}
		return logResBundle;
	}
	public File getLogResFile() {
		return logResFile;
	}
	
	/**
	 * A resource bundle containing all GUI components and the non-logging text
	 * messages for use in the GUI. They can be concatenated using formats.
	 * @return a ResourceBundle that holds the main resource messages.
	 */
	public MessageBundle getMainRes() {
		if (mainResBundle == null) {
			synchronized(this) {
				if (mainResBundle == null) {
					mainResBundle = new MessageBundleImpl(new DefyingResourceBundle(defaultMainResFile, getMainResFile()));
				}
			}
		}
		return mainResBundle;
	}
	
	public File getMainResFile() {
		return mainResFile;
	}

	/**
	 * A resource bundle containing all the report text for use in reports. They
	 * can be concatenated using formats.
	 * @return a ResourceBundle that holds the report messages.
	 */
	public MessageBundle getReportRes() {
		if (reportResBundle == null) {
			synchronized(this) {
				if (reportResBundle == null) {
					reportResBundle = new MessageBundleImpl(new DefyingResourceBundle(defaultReportResFile, getReportResFile()));
				}
			}
		}
		return reportResBundle;
	}
	
	public File getReportResFile() {
		return reportResFile;
	}
	
	/**
	 * Verify that the resource files for the locale specified exists.
	 * @throws java.io.FileNotFoundException if any of the files are not found.
	 */
	public void verifyFilesExist() throws java.io.FileNotFoundException {
		// langDir is checked too; for English it is the base directory itself. Only the file name
		// is reported.
		File[] files = {mainResFile, logResFile, reportResFile, healthCheckTemplateFile, langDir};
		for(File file: files) {
			if(!file.exists()) {
				throw new FileNotFoundException(file.getName());
			}
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Cloning is refused because code compares locales by identity, such as == DEFAULT_LOCALE
		// and newLocale != currentLocale.
		throw new CloneNotSupportedException();
	}
	
	public static class ChangeRippleException extends Exception {
		private static final long serialVersionUID = 5161425683992171542L;
		public final AppLocale newLocale;
		public final AppLocale oldLocale;

		public ChangeRippleException(AppLocale oldLocale, AppLocale newLocale, Throwable cause) {
			super("The following error occurred after changing the locale: \n" + cause.getMessage());
			this.oldLocale = oldLocale;
			this.newLocale = newLocale;
		}
	}

	public static class NotAvailableException extends Exception {
		private static final long serialVersionUID = 5161425683992171542L;
		public final String langCode;

		public NotAvailableException(String langCode) {
			super("The locale for the language " + langCode + " is not available.");
			this.langCode = langCode;
		}
	}

	/**
	 * Merges the given files into one Properties; later files override keys from earlier ones.
	 */
	private class DefyingResourceBundle extends ResourceBundle {
		private Properties resource;
		
		public DefyingResourceBundle(File... resFiles) {
			File[] files;
			// An equal pair is read once, and a single missing file can then use the classpath
			// fallback below.
			if ((resFiles.length == 2) && resFiles[0].equals(resFiles[1])) {
				files = new File[1];
				files[0] = resFiles[0];
			} else {
				files = resFiles;
			}
			try {
				this.resource = new Properties();
				// The classpath copy is used only for a single missing file. With two files, each
				// failure is logged and skipped.
				if (files.length == 1 && !files[0].exists()) {
					String name;
					if (files[0].getName().startsWith("resource"))
						// Read the file located in the com.letsbackup package
						name = "/com/letsbackup/LbResource.properties";
					else if (files[0].getName().startsWith("logmessages"))
						// Read the file located in the com.letsbackup package
						name = "/com/letsbackup/LogResource.properties";
					else
						throw new IOException("resource not found");
					InputStream in = getClass().getResourceAsStream(name);
					if (in == null)
						throw new IOException("resource not found");
					// Read as UTF-8 rather than the ISO-8859-1 that Properties.load assumes for a
					// byte stream.
					this.resource.load(new InputStreamReader(in, Charsets.UTF_8));
					in.close();
				} else {
					for (File f: files) {
						try {
							PlainPropertyStore store = new PlainPropertyStore(f, new Properties(), "[resources]");
							this.resource.putAll(store.getProperties());
						} catch (IOException e) {
							log4j.error("Could not load resource file " + f.getAbsolutePath());
						} 
					}
				}
			} catch (Exception e) {
				// Every failure reaches the getter caller as an unchecked exception.
				throw new RuntimeException(e);
			}
		}
		
		public Enumeration getKeys() {
			// Lists only this bundle's keys, not those of the parent.
			return (resource.keys());
		}
		
		public Object handleGetObject(String key) {
			Object result;
			// A null key yields an empty string instead of an exception.
			if (key == null) {
				return "";
			}
			result = resource.get(key);
			if (result != null)
				return result;
			else if (parent == null)
				return key;
			else
				return parent.getObject(key);
		}
	}
}
