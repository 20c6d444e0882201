/*
 * Opens the jar at the given path and copies its manifest into this subclass, which adds the
 * section and attribute names used for version lookups.
 */
package com.jalvelio.agentframework.core;

import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

@SuppressWarnings("serial")
class AppJarManifest extends Manifest {

	public static final String CLIENT_TYPE_ATTR = "ClientType";

	public static final String VERSION_ENTRIES = "Version";

	public static final String CLIENT_VERSION_ATTR = "ClientVersion";

	public static final String CLIENT_BUILD_ATTR = "ClientBuild";

	/**
	 * @param m
	 * @throws IOException
	 */
	private AppJarManifest(Manifest m) throws IOException {
		super(m);
	}

	/**
	 * Loads the jar manifest
	 * 
	 * @param jar
	 *            jarfile to load manifest from
	 * @return {@link AppJarManifest}
	 * @throws IOException
	 */
	public final static AppJarManifest load(String jar) throws IOException {
		AppJarManifest m;
		Manifest manifest = null;
		// Any failure opening the jar, such as a missing file, surfaces as an IOException carrying
		// the original cause.
		try {
			JarFile j = new JarFile(jar);
			manifest = j.getManifest();
		} catch (Exception e) {
			IOException exception = new IOException("Manifest residing jar not found");
			exception.initCause(e);
			throw exception;
		}

		// A jar without a manifest fails too, so callers never receive null.
		if (manifest == null) {
			throw new IOException("No manifest found");
		}

		m = new AppJarManifest(manifest);
		return m;
	}
}
