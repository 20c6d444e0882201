/*
 * Discovers and starts plug-ins from the plug-in folder. loadPlugins first unpacks any .a5p
 * archives into that folder, then opens each .jar, reads its manifest to pick an entry class,
 * evaluates an optional load condition, warns on a framework version mismatch, and builds a
 * URLClassLoader from the jar plus its manifest Class-Path. loadPlugin instantiates the class,
 * registers it with the Manager and keeps it in pluginList, which the lookup methods read.
 * Failures are caught and logged per jar, so one bad jar does not stop the others from loading.
 */
package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.core.AppGlobals;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.util.eq.Eq;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.text.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class PluginLoader {

	private final List<Plugin> pluginList = new ArrayList<Plugin>();
	private final Logger log = Logger.getLogger("PluginLoader");
	/**
	 * Cached once at construction, so later changes to the logger level do not affect the extra
	 * debug output in getUrls.
	 */
	private final boolean isDebugEnabled = log.isDebugEnabled();
	private final Manager apiManager;
	/**
	 * Chooses between the service and GUI entry-class attributes in getEntryPointClassName.
	 */
	private final boolean isService;

	public PluginLoader(Manager apiManager) {
		this.apiManager = apiManager;
		isService = apiManager.getContext().isService();
	}

	private void unzipA5Ps(final File pluginDir) {
		// unzip a5p files to plugins folder
		try {
			// Each .a5p archive is read as a zip whose entry paths are taken relative to
			// pluginDir; after its entries are extracted the archive file is deleted.
			final File[] a5ps = pluginDir.listFiles(StandardFileFilter.getExtensionFileInstance("Jar Files", "*.a5p"));
			for (File a5p : a5ps) {
				// Tracks whatever is still open for this archive, so the finally block closes the
				// zip and any stream left open by a failed copy.
				final List<Closeable> toClose = new LinkedList<Closeable>();
				final ZipFile z = new ZipFile(a5p);
				toClose.add(new Closeable() {
					public void close() throws IOException {
						z.close();
					}
				});

				try {
					for (ZipEntry e : Itq.from(z.entries())) {
						final File f = new File(pluginDir, e.getName());
						// Entry names such as "../x.jar" would otherwise write outside the plug-in
						// folder, so such entries are logged and skipped.
						if (!isWithinDir(pluginDir, f)) {
							log.warn(String.format(
								"Skipping entry %s in %s: it resolves outside the plug-in folder.",
								e.getName(), a5p.getName())
							);
							continue;
						}
						if (e.isDirectory()) {
							f.mkdirs();
						} else {
							final InputStream in = z.getInputStream(e);
							toClose.add(in);
							// Creates missing parent folders because an archive may list a file
							// before its directory entry, or without one.
							f.getParentFile().mkdirs();
							final OutputStream out = new FileOutputStream(f);
							toClose.add(out);
							FileUtils.copyStream(in, out, null);

							// Each stream is closed and removed from toClose right after its copy,
							// so the finally block does not close it twice and handles do not pile
							// up across many entries.
							in.close();
							toClose.remove(in);
							out.close();
							toClose.remove(out);
						}
					}
				} finally {
					for (Closeable c : toClose) {
						c.close();
					}
				}

				// delete the a5p
				a5p.delete();
			}
		} catch (Exception e) {
			log.error("Error extracting a5p files: " + e.getMessage(), e);
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links. Appending the
	 * separator keeps a sibling such as /opt/plugins2/a.jar from passing for dir /opt/plugins,
	 * while /opt/plugins/sub/a.jar passes; the folder itself also counts as inside.
	 */
	private static boolean isWithinDir(File dir, File f) throws IOException {
		final String dirPath = dir.getCanonicalPath();
		final String path = f.getCanonicalPath();
		final String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return path.equals(dirPath) || path.startsWith(prefix);
	}

	public void loadPlugins() {
		final File pluginDir = Files.getFile(Files.PLUGIN_DIR);
		// Extraction must come before listing, so jars unpacked from .a5p archives are picked up
		// in the same pass.
		unzipA5Ps(pluginDir);

		File[] jars = pluginDir.listFiles(StandardFileFilter.getExtensionFileInstance("Jar Files", "*.jar"));
		// listFiles returns null when the folder does not exist or cannot be read, and both cases
		// end loading here.
		if (jars == null || jars.length == 0) {
			log.debug("No plug-ins found");
			return;
		}

		URL[] urls = null;
		JarFile jf = null;
		for (int i = 0; i < jars.length; i++) {
			try {
				jf = new JarFile(jars[i]);
				Manifest manifest = jf.getManifest();
				if (manifest == null) {
					log.debug(String.format(
						"No manifest found in %s when attempting to load it as a plug-in.",
						jars[i].getName())
					);
					continue;
				}
				final Attributes main = manifest.getMainAttributes();
				// Optional named manifest section; only its Build-Framework-Version value is read.
				final Attributes version = manifest.getAttributes("Version");
				String clazz = getEntryPointClassName(main);
				// A null name means the jar does not declare a supported plug-in spec, so it is
				// skipped without further checks.
				if (clazz == null) {
					continue;
				}
				if (shouldLoad(main)) {
					checkVersionDependencies(main, version);
					String clazzpath = main.getValue("Class-Path");
					urls = getUrls(jars[i], clazzpath, pluginDir);

					// Each plug-in gets its own loader holding its jar and Class-Path entries;
					// this constructor makes the system class loader its parent.
					URLClassLoader loader = new URLClassLoader(urls);
					loadPlugin(loader, clazz, manifest, jars[i]);
				} else {
					log.info(String.format(
						"Load condition not satisfied when attempting to load %s as a plug-in.",
						jars[i].getName())
					);
				}
			} catch (Exception e) {
				log.error(String.format("Error loading %s as a plug-in: %s", jars[i].getName(), e.getMessage()), e);
			} finally {
				try {
					jf.close();
				} catch (Exception ex) {
					//ignore
				}
			}
		}
	}

	/**
	 * Builds the class path for one plug-in: the main jar first, then one URL per space-separated
	 * Class-Path token resolved against relativeDir. For Class-Path "lib/a.jar lib/b.jar" the
	 * array has 3 entries: the jar, relativeDir/lib/a.jar and relativeDir/lib/b.jar. A null
	 * Class-Path gives just the jar.
	 */
	private URL[] getUrls(File mainJar, String clazzpath, File relativeDir)
			throws MalformedURLException {
		URL[] urls;
		if (isDebugEnabled) {
			log.debug("mainJar = " + mainJar);
			log.debug("clazzpath = " + clazzpath);
		}
		if (clazzpath == null) {
			return new URL[]{new URL("file:" + mainJar.getAbsolutePath())};
		}
		StringTokenizer paths = new StringTokenizer(clazzpath, " ");
		int pathcount = paths.countTokens();
		urls = new URL[pathcount + 1];
		urls[0] = new URL("file:" + mainJar.getAbsolutePath());
		int i = 1;
		while (paths.hasMoreTokens()) {
			urls[i++] = new URL("file:" + new File(relativeDir, paths.nextToken()).getAbsolutePath());
			if (isDebugEnabled) {
				log.debug("url = " + urls[i - 1]);
			}
		}
		return urls;
	}

	/**
	 * Returns the entry class name or null. Only manifests declaring Backup5-Plugin-Spec-Version
	 * exactly "1.0" qualify; Backup5-Plugin-Class wins when present, otherwise the service or GUI
	 * attribute is read according to isService, and that value may itself be null.
	 */
	private String getEntryPointClassName(Attributes attr) {
		if (attr == null) {
			log.debug("No jar manifest attributes found");
			return null;
		}

		String specVersion = attr.getValue("Backup5-Plugin-Spec-Version");
		String c;
		if (specVersion == null) {
			log.debug("No Backup5-Plugin-Spec-Version entry in jar manifest - assuming it is not a plug-in");
			return null;
		}
		if (!specVersion.equals("1.0")) {
			// skip
			return null;
		}

		c = attr.getValue("Backup5-Plugin-Class");
		if (c == null) {
			String attrName = isService ? "Backup5-Plugin-Service-Class" : "Backup5-Plugin-GUI-Class";
			c = attr.getValue(attrName);
			log.debug(attrName + " = " + c);
		} else {
			log.debug("Backup5-Plugin-Class = " + c);
		}
		return c;
	}

	/**
	 * Loads when no condition text is given, when Eq.eval returns true, and also when evaluating
	 * the condition throws, so a malformed condition never blocks a plug-in.
	 */
	private boolean shouldLoad(Attributes mainAttributes) {
		String loadCondition = mainAttributes.getValue("Backup5-Plugin-LoadConditions");
		if (StringUtils.hasText(loadCondition)) {
			try {
				return Eq.eval(loadCondition);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return true;
			}
		}
		return true;
	}

	/**
	 * Only warns: a Build-Framework-Version that differs from framework.version, ignoring case, is
	 * logged but the plug-in still loads. An exception while reading or comparing the property is
	 * reduced to a warning as well.
	 */
	private void checkVersionDependencies(Attributes mainAttributes, Attributes versionAttributes) {
		String reqVersion = versionAttributes == null ? null : versionAttributes.getValue("Build-Framework-Version");
		if (StringUtils.hasText(reqVersion)) {
			try {
				if (!AppGlobals.getProperty("framework.version").equalsIgnoreCase(reqVersion)) {
					log.warn(String.format(
						"Possible plugin version incompatibility; V%s detected, V%s required for \"%s\"",
						AppGlobals.getProperty("framework.version"),
						reqVersion,
						mainAttributes.getValue("Backup5-Plugin-LongName")
					));
				}
			} catch (Exception e) {
				log.warn("Possible plugin version incompatibility", e);
			}
		}
	}

	/**
	 * Adds a plug-in supplied by the caller; it goes into the list before Manager registration,
	 * the reverse of the order used in loadPlugin.
	 */
	public void addPlugin(Plugin plugin) {
		pluginList.add(plugin);
		apiManager.registerPlugin(plugin);
	}

	/**
	 * Class-loading errors are logged and end the attempt. Constructors are tried in order: one
	 * taking the Manifest, then one taking a PluginLoadContext, then the no-argument one; with
	 * none of the three, newInstance throws InstantiationException, which is logged below.
	 */
	private void loadPlugin(ClassLoader loader, final String clazz, final Manifest manifest, final File pluginJarPath) {
		Class<?> pluginClass = null;
		try {
			pluginClass = loader.loadClass(clazz);
		} catch (java.lang.ClassNotFoundException e) {
			String msg = "Could not find plugin main class: " + clazz;
			log.error(msg, e);
			return;
		} catch (UnsupportedClassVersionError e) {
			String msg = "Class version not supported: " + clazz;
			log.error(msg, e);
			return;
		} catch (java.lang.NoClassDefFoundError e) {
			String msg = "Plugin jar might be out of sync: " + clazz;
			log.error(msg, e);
			return;
		}

		try {
			Plugin plugin = null;
			try {
				Constructor<?> constr = pluginClass.getConstructor(Manifest.class);
				plugin = (Plugin)constr.newInstance(manifest);
			} catch (NoSuchMethodException e) {
				try {
					Constructor<?> constr = pluginClass.getConstructor(PluginLoadContext.class);
					// The context exposes the owning Manager, the plug-in jar's absolute path and
					// its manifest.
					plugin = (Plugin)constr.newInstance(new PluginLoadContext() {
						public Manager getApiManager() {
							return PluginLoader.this.apiManager;
						}

						public String getPluginJarFullPath() {
							return pluginJarPath.getAbsolutePath();
						}

						public Manifest getManifest() {
							return manifest;
						}
					});
				} catch (NoSuchMethodException e2) {
					plugin = (Plugin)pluginClass.newInstance();
				}
			}
			// Only an instance that was built and cast to Plugin reaches registration; every
			// failure caught below is logged and leaves the plug-in out.
			apiManager.registerPlugin(plugin);
			pluginList.add(plugin);
		} catch (InstantiationException e) {
			log.error(String.format("Error creating instance of plug-in class %s: %s", clazz, e.getMessage()), e);
		} catch (IllegalAccessException e) {
			log.error(String.format("Error creating instance of plug-in class %s: %s", clazz, e.getMessage()), e);
		} catch (ClassCastException e) {
			// Raised when the entry class does not implement Plugin.
			log.error(String.format("Error creating instance of plug-in class %s: %s", clazz, e.getMessage()), e);
		} catch (java.lang.NoClassDefFoundError e) {
			log.error(String.format("Error creating instance of plug-in class %s: %s", clazz, e.getMessage()), e);
		} catch (InvocationTargetException e) {
			// Logs the constructor's own exception instead of the reflective wrapper when one is
			// present.
			if (e.getCause() != null) {
				log.error(String.format("Error creating instance of plug-in class %s: %s", clazz, e.getCause().getMessage()), e.getCause());
			} else {
				log.error(String.format("Error creating instance of plug-in class %s: %s", clazz, e.getMessage()), e);
			}
		}
	}

	/**
	 * The iterator walks pluginList through an unmodifiable view, so calling its remove throws
	 * UnsupportedOperationException.
	 */
	public Iterator<Plugin> getLoadedPlugins() {
		return Collections.unmodifiableList(pluginList).iterator();
	}

	public List<Plugin> getPluginList() {
		return Collections.unmodifiableList(Collections.synchronizedList(pluginList));
	}

	/**
	 * Linear scan comparing each plug-in's hex UID; returns the first match, or null when none
	 * matches.
	 */
	public Plugin findById(String pluginUid) {
		Plugin target = null;
		for (Plugin p : Itq.from(getLoadedPlugins())) {
			if (p.getHexUID().equals(pluginUid)) {
				target = p;
				break;
			}
		}
		return target;
	}
}
