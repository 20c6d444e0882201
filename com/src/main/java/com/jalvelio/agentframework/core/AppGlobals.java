/*
 * Computes the application, framework, service and GUI version strings once, when the class is
 * initialised, by reading the Version section of three jar manifests. Any piece that cannot be
 * read falls back to 7.0.0 build 0. getProperty lazily builds a property table from those strings,
 * the install directory, the documents location for the current operating system, the brand text
 * and the service pack version, and serves later lookups from it. All members are static.
 */
package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.setting.PropertyStore;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.Attributes;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;

public class AppGlobals {

    public static final boolean DEBUG = true;

    private static Properties systemProperties;

    /**
     * True only when the system is none of Linux, Mac or Netware and the process is not the server
     * edition.
     */
    public static boolean showDocs() {
        return !OperatingSystem.isLinux() && !OperatingSystem.isMac() && !OperatingSystem.isNetware()
                && !Manager.isServerEdition();
    }

    private static final String DEFAULT_APP_VERSION = "7.0.0";
    private static final String DEFAULT_BUILD_NR = "0";
    public static final String APPVERSION;
    public static final String BUILD_NUMBER;
    public static final String FRAMEWORK_VERSION;
    public static final String SERVICE_VERSION;
    public static final String GUI_VERSION;

    public static final String SERVICE_JAR = "lib/a5service.jar";
    public static final String FRAMEWORK_JAR = "lib/a5framework.jar";
    public static final String GUI_JAR = "lib/a5gui.jar";

    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String FILE_NAME_ENCODING = "UTF-8";
    public static final String[] VERSION_COMPONENTS;

    public static final String STORE_DATE_MASK = "yyyy-MM-dd";
    public static Boolean UNIT_TEST_SERVER_EDITION = null;

    static {
        // These defaults survive when the jar or its manifest cannot be loaded, since the catch
        // only logs; when the Version section exists, a missing attribute makes the value null
        // instead.
        String version = DEFAULT_APP_VERSION;
        String build = DEFAULT_BUILD_NR;

        /*
         * Getting the client version from the service jar
         */
        try {
            AppJarManifest manifest = AppJarManifest.load(SERVICE_JAR);
            Attributes attributes = manifest.getAttributes(AppJarManifest.VERSION_ENTRIES);
            if (attributes != null) {
                version = attributes.getValue(AppJarManifest.CLIENT_VERSION_ATTR);
                build = attributes.getValue(AppJarManifest.CLIENT_BUILD_ATTR);
            }
        } catch (IOException e) {
            Logger.getRootLogger().error("Unable to load manifest.", e);
        }

        // Each null is replaced separately: version "7.1" with build "42" gives "7.1.42", and a
        // missing build gives "7.1.0".
        SERVICE_VERSION = (version != null ? version : DEFAULT_APP_VERSION) + "."
                + (build != null ? build : DEFAULT_BUILD_NR);

        APPVERSION = " V" + (version != null ? version : DEFAULT_APP_VERSION);
        BUILD_NUMBER = build != null ? build : DEFAULT_BUILD_NR;
        // Built from the unreplaced values and split on literal dots, so "7.1.42" becomes the
        // components "7", "1" and "42".
        String fullVersionNr = version + "." + build;
        VERSION_COMPONENTS = fullVersionNr.split("\\.");
        Logger.getRootLogger().info("App version: " + fullVersionNr);

        // Reset before the next jar so that a failed framework read falls back to defaults rather
        // than keeping the service jar values.
        version = DEFAULT_APP_VERSION;
        build = DEFAULT_BUILD_NR;

        /*
         * Getting the client version from the framework jar
         */
        try {
            AppJarManifest manifest = AppJarManifest.load(FRAMEWORK_JAR);
            Attributes attributes = manifest.getAttributes(AppJarManifest.VERSION_ENTRIES);
            if (attributes != null) {
                version = attributes.getValue(AppJarManifest.CLIENT_VERSION_ATTR);
                build = attributes.getValue(AppJarManifest.CLIENT_BUILD_ATTR);
            }
        } catch (IOException e) {
            Logger.getRootLogger().error("Unable to load manifest.", e);
        }

        FRAMEWORK_VERSION = (version != null ? version : DEFAULT_APP_VERSION) + "."
                + (build != null ? build : DEFAULT_BUILD_NR);

        // Reset again for the GUI jar for the same reason.
        version = DEFAULT_APP_VERSION;
        build = DEFAULT_BUILD_NR;
        try {
            AppJarManifest manifest = AppJarManifest.load(GUI_JAR);
            Attributes attributes = manifest.getAttributes(AppJarManifest.VERSION_ENTRIES);
            if (attributes != null) {
                version = attributes.getValue(AppJarManifest.CLIENT_VERSION_ATTR);
                build = attributes.getValue(AppJarManifest.CLIENT_BUILD_ATTR);
            }
        } catch (IOException e) {
            Logger.getRootLogger().error("Unable to load manifest", e);
        }
        GUI_VERSION = (version != null ? version : DEFAULT_APP_VERSION) + "." + (build != null ? build : DEFAULT_BUILD_NR);
    }

    /**
     * Calling this static method forces class initialisation, which runs the static block above
     * and logs the version.
     */
    public static void init() {

    }

    /**
     * The table is built on the first call only; later calls, whatever their key, read the same
     * table, and absent keys return null.
     */
    public static String getProperty(final String key) {
        if (systemProperties == null) {
            systemProperties = new Properties();
            systemProperties.setProperty("app.version", APPVERSION);
            systemProperties.setProperty("app.build.number", BUILD_NUMBER);
            systemProperties.setProperty("framework.version", FRAMEWORK_VERSION);
            systemProperties.setProperty("service.version", SERVICE_VERSION);
            systemProperties.setProperty("gui.version", GUI_VERSION);
            systemProperties.setProperty("app.installdir", System.getProperty("user.dir"));
            if (Manager.isServerEdition()) {
                systemProperties.setProperty("app.se", "true");
            }
            if (OperatingSystem.isWindows()) {
                String docsFolderName = "My Documents";
                // Vista and later use "Documents" and older Windows uses "My Documents", so the
                // path is the home directory plus a separator plus that name.
                if (OperatingSystem.isWinVistaPlus()) {
                    docsFolderName = "Documents";
                }
                systemProperties.setProperty("user.docs.path", System.getProperty("user.home") + File.separator
                        + docsFolderName);
                systemProperties.setProperty("user.docs.folder", docsFolderName);
            } else {
                // Outside Windows the path is the home directory itself and the folder name is the
                // login name.
                systemProperties.setProperty("user.docs.path", System.getProperty("user.home"));
                systemProperties.setProperty("user.docs.folder", System.getProperty("user.name"));
            }
            // A failure here only logs a warning: properties set earlier stay, but app.brand or
            // app.servicepack may be absent.
            try {
                final String brand = AppLocale.getCurrent().getMainRes().getString("BRAND");
                systemProperties.setProperty("app.brand", brand);
                final PropertyStore propertyStore = PropertyStore.getServicePackPropertyStore();
                final Properties properties = propertyStore.getProperties();
                // A service pack store without a version key yields "0".
                systemProperties.setProperty("app.servicepack", properties.getProperty("version", "0"));

            } catch (final Exception e) {
                LoggerFactory.getLogger(AppGlobals.class).warn("Could initialize system properties", e);
            }
        }
        return systemProperties.getProperty(key);
    }

    /**
     * Prefixes "20" to the first version component, so a major version "19" gives "1999-2019".
     */
    public static String getCopyrightYearRange() {
        return ("1999-20" + VERSION_COMPONENTS[0]);
    }

    private AppGlobals() {
    }
}
