/*
 * Serializable file record of path, modification time and size, ordered, compared and hashed by
 * path alone. Static and instance helpers split a path into file name and parent at its last
 * separator. Custom writeObject and readObject handle exactly the three fields, in a fixed order.
 */
package com.jalvelio.agentframework.index.shared;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Fdata implements Serializable, Comparable<Object> {
	private static final long serialVersionUID = 4780350156429605840L;
	public String filepath;
	public long time;
	public long size;

	public Fdata() {
	}

	public Fdata(final String name, final long t, final long length) {
		filepath = name;
		time = t;
		size = length;
	}

	public long getSize() {
		return (size);
	}

	public long getDate() {
		return (time);
	}

	public String getAbsoluteFileName() {
		return (filepath);
	}

	public String getFileName() {
		// Splits only on the platform separator, so a path using the other slash kind comes back
		// whole.
		final int idx = filepath.lastIndexOf(File.separatorChar);
		if (idx < 0) {
			return (filepath);
		}
		return (filepath.substring(idx + 1));
	}

	public static String getFileName(final String filepath) {
		final int idx = filepath.lastIndexOf(File.separatorChar);
		if (idx < 0) {
			return (filepath);
		}
		return (filepath.substring(idx + 1));
	}

	public String getParent() {
		// Both slash kinds are normalised only to find the split point, and the returned prefix
		// keeps the original separators. An index below 1, meaning no slash or only a leading one,
		// yields "/", e.g. "/a" gives "/" and "dir\\f" gives "dir".
		final String fpath = filepath.replace('\\', '/');
		final int idx = fpath.lastIndexOf((int) '/');
		if (idx < 1) {
			return ("/");
		}
		return (filepath.substring(0, idx));
	}

	public static String getParent(final String filepath) {
		final String fpath = filepath.replace('\\', '/');
		final int idx = fpath.lastIndexOf((int) '/');
		if (idx < 1) {
			return ("/");
		}
		return (filepath.substring(0, idx));
	}

	@Override
	public int compareTo(final Object y) {
		// Time and size play no part, so two records with the same path compare as equal and
		// equals treats them as the same.
		final Fdata yf = (Fdata) y;
		return (filepath.compareTo(yf.filepath));
	}

	@Override
	public boolean equals(final Object y) {
		return (compareTo(y) == 0);
	}

	@Override
	public int hashCode() {
		return (filepath.hashCode());
	}

	/**
	 * readObject must read the fields back in this same order: path, then time, then size.
	 */
	private void writeObject(final ObjectOutputStream s) throws IOException {
		s.writeObject(filepath);
		s.writeLong(time);
		s.writeLong(size);
	}

	private void readObject(final ObjectInputStream s) throws IOException, ClassNotFoundException {
		filepath = (String) s.readObject();
		time = s.readLong();
		size = s.readLong();
	}
}
