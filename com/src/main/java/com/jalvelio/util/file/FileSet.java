package com.jalvelio.util.file;

import java.io.File;
import java.io.Serializable;

/**
 * Wrapper type for file system paths.
 *
 */
public class FileSet implements Serializable {

	private static final long serialVersionUID = -5600572354341148210L;
	private final File[] files;

	public FileSet(final File...files) {
		// A null array becomes an empty one, so files.length is always usable.
		this.files = files != null ? files : new File[]{};
	}

	public File[] getFiles() {
		// Returns the stored array itself. Changing its elements changes this set's equals and
		// hashCode.
		return this.files;
	}

	@Override
	public int hashCode() {
		// Combines the file count with the first file's parent path only. For example, two sets of
		// three files in the same directory hash alike.
		int result = this.files.length;
		if(this.files.length > 0) {
			final String tmp = this.files[0].getAbsoluteFile().getParent();
			if(tmp != null) {
				result+=tmp.hashCode();
			}
		}

		return result;
	}

	private boolean equals(final File f1, final File f2) {
		if(f1 == null || f2 == null) {
			return f1 == f2;
		}

		// Paths are made absolute but not canonical, so "a/../b" and "b" differ.
		return f1.getAbsolutePath().equals(f2.getAbsolutePath());
	}

	/**
	 *
	 * @param ref if not a FileSet, result is false
	 * @return whether both sets hold the same absolute paths in the same order
	 */
	@Override
	public boolean equals(Object ref) {
		if( ! (ref instanceof FileSet)) {
			return false;
		}
		final File[] reff = ((FileSet)ref).getFiles();
		if(reff.length != this.files.length) {
			return false;
		}

		// Order-sensitive comparison, element by element.
		for(int i = 0; i < this.files.length; i++) {
			if( ! equals(this.files[i], reff[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return this.files.length + " files";
	}
}
