/*
 * Lists the class names of a package in the constructor. It asks a class loader for every resource
 * matching the package path, reads file folders directly and reads jar URLs through their jar
 * file. next then loads each name with Class.forName without initializing the class. A listing
 * failure is logged and keeps the names found up to that point.
 */
package com.jalvelio.util.invoke.reflect;

import com.jalvelio.util.invoke.itql.NoRemoveIterator;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Iterates over the classes of a package (nested classes included, sub-packages not) found on the
 * class path, in folders and in jars. The class names are listed when the iterator is created; each
 * class is loaded, without being initialized, when it is reached.
 */
public class PackageClassIterator extends NoRemoveIterator<Class<?>> {

	private static final Logger logger = Logger.getLogger(PackageClassIterator.class);

	private final ClassLoader loader;

	private final Iterator<String> classNames;

	public PackageClassIterator(Package pkg) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Falls back when the thread has no context loader. The same loader both finds the
		// resources and loads the classes, so listing and loading use one class path.
		this.loader = cl != null ? cl : PackageClassIterator.class.getClassLoader();
		List<String> names = new ArrayList<String>();
		String path = pkg.getName().replace('.', '/');
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				// Resources with any other protocol add no names.
				if ("file".equals(url.getProtocol())) {
					addFromFolder(new File(url.toURI()), pkg.getName(), names);
				} else if ("jar".equals(url.getProtocol())) {
					addFromJar(url, path, names);
				}
			}
		} catch (IOException e) {
			logger.warn("Cannot list the classes of package " + pkg.getName(), e);
		} catch (URISyntaxException e) {
			logger.warn("Cannot list the classes of package " + pkg.getName(), e);
		}
		this.classNames = names.iterator();
	}

	private static void addFromFolder(File folder, String pkgName, List<String> names) {
		String[] files = folder.list();
		if (files == null) {
			return;
		}
		for (String f : files) {
			if (f.endsWith(".class")) {
				// A nested class file such as Outer$Inner.class gives pkg.Outer$Inner, a name
				// Class.forName accepts.
				names.add(pkgName + '.' + f.substring(0, f.length() - ".class".length()));
			}
		}
	}

	private static void addFromJar(URL url, String path, List<String> names) throws IOException {
		URLConnection con = url.openConnection();
		// With caching off, the jar file is not shared, so closing it below does not affect other
		// readers of the same jar.
		con.setUseCaches(false);
		JarFile jar = ((JarURLConnection) con).getJarFile();
		try {
			String prefix = path + '/';
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
				String n = e.nextElement().getName();
				// No further '/' after the prefix excludes sub-packages: com/a/B.class passes,
				// com/a/b/C.class does not.
				if (n.startsWith(prefix) && n.endsWith(".class") && n.indexOf('/', prefix.length()) < 0) {
					names.add(n.substring(0, n.length() - ".class".length()).replace('/', '.'));
				}
			}
		} finally {
			jar.close();
		}
	}

	@Override
	public boolean hasNext() {
		return classNames.hasNext();
	}

	@Override
	public Class<?> next() {
		if (!classNames.hasNext()) {
			throw new NoSuchElementException();
		}
		String name = classNames.next();
		try {
			return Class.forName(name, false, loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Cannot load class " + name, e);
		}
	}
}
