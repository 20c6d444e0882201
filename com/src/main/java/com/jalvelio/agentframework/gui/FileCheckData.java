/*
 * Represents one file as a checkable tree node. It chooses an icon from several status flags and
 * lazily caches the file's name, directory, length, modification date, display name and type.
 * Every constructor marks the object local, but the local flag and the File handle are transient.
 * After deserialization, length and date can therefore only come from values cached before
 * serialization; otherwise a RuntimeException is thrown.
 */
package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.util.file.FileInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

public class FileCheckData extends CheckData implements Serializable {
	private static final long serialVersionUID = 8237348471285943651L;
	private String absolutePath;
	private boolean denied = false;
	private boolean profilingExcluded = false;
	private boolean profilingIncluded = false;
	private boolean profilingFilterIncluded = false;
	private String dir = null;
	private String name = null;
	private String display = null;
	private String type = null;
	/**
	 * Because this is transient, a deserialized copy reads false and refuses to query the file on
	 * this host.
	 */
	private transient boolean local = false;
	private transient File file = null;
	/**
	 * Inclusion by the current filters; it affects the icon only while the file is not explicitly
	 * checked.
	 */
	private boolean filterChecked;

	public FileCheckData(String absolutePath, boolean check) {
		this.local = true;
		this.absolutePath = absolutePath;
		setChecked(check);
	}

	public FileCheckData(String absolutePath) {
		this(absolutePath, false);
	}

	/**
	 * FileInfo supplies the length up front, so getLength never touches the disk. dir is
	 * normalized to end with the separator: on a '/' system, "/data" and "a.txt" give
	 * "/data/a.txt".
	 */
	public FileCheckData(FileInfo info, String dir) {
		this.local = true;
		checked = false;
		cachelength = info.getFileSize();
		name = info.getFileName();
		if (dir.endsWith(File.separator)) {
			this.dir = dir;
		}
		else {
			this.dir = dir + File.separator;
		}
		absolutePath = this.dir + name;
	}

	public FileCheckData(File file) {
		this.local = true;
		checked = false;
		cachelength = file.length();
		name = file.getName();
		// The path is made absolute first so that a relative File still has a parent. A root-level
		// file's parent such as "/" already ends with the separator and is kept as it is.
		String parent = file.getAbsoluteFile().getParent();
		if (parent.endsWith(File.separator)) {
			this.dir = parent;
		}
		else {
			this.dir = parent + File.separator;
		}
		absolutePath = dir + name;
	}

	public final ImageIcon getIcon() {
		switch (getIconIdx()) {
			case DENIED:
				return ImageCache.getIcon(ImageCache.DENIED_FILE);
			case EXCLUDED:
				return ImageCache.getIcon(ImageCache.EXCLUDED_FILE);
			case FILTER_INCLUDED:
				return ImageCache.getIcon(ImageCache.FILTER_INCLUDED_FILE);
			case PROFILING_EXCLUDED:
				return ImageCache.getIcon(ImageCache.FILE_PROFILED_EXCLUDED);
			case PROFILING_INCLUDED:
				return ImageCache.getIcon(ImageCache.FILE_PROFILED_INCLUDED);
			case PROFILING_FILTER_INCLUDED:
				return ImageCache.getIcon(ImageCache.FILE_PROFILED_FILTER_INCLUDED);
			default:
				return super.getIcon();
		}
	}

	/**
	 * Flags are tested in priority order, so a file that is both profiling-excluded and denied
	 * shows the profiling-excluded icon. Below denial, exclusion beats checked, and filter
	 * inclusion shows only when the file is not explicitly checked.
	 */
	public final int getIconIdx() {
		if (profilingExcluded) {
			return PROFILING_EXCLUDED;
		}
		if (profilingIncluded) {
			return PROFILING_INCLUDED;
		}
		if (profilingFilterIncluded) {
			return PROFILING_FILTER_INCLUDED;
		}
		if (denied) {
			return DENIED;
		}
		// The base class returns INCLUDED when checked. Exclusion is tested again below so that it
		// wins even if setChecked(true) was called after setExcluded.
		int iconIdx = super.getIconIdx();
		if (excluded) {
			iconIdx = EXCLUDED;
		} else if (!checked && filterChecked) {
			iconIdx = FILTER_INCLUDED;
		}

		return iconIdx;
	}

	public final String getName() {
		cacheDirAndName();
		return name;
	}

	public final String getAbsolutePath() {
		return absolutePath;
	}

	/**
	 * The Date is built once from lastMod and kept in a transient field, so after deserialization
	 * it is rebuilt from the serialized lastMod.
	 */
	public final Date getDate() {
		if (cachedate == null) {
			cacheDate();
			cachedate = new Date(lastMod);
		}
		return cachedate;
	}

	public final File getFile() {
		if ((file == null) && (absolutePath != null)) {
			file = new File(absolutePath);
			if (local) {
				file = new File(absolutePath);
				return file;
			}
			else {
				return new File(absolutePath);
			}
		}
		return file;
	}

	/**
	 * Prefers the platform's display name and falls back to the bare name when that is null or
	 * blank; the result is cached for the object's lifetime.
	 */
	public final String getDisplayName() {
		if (display == null) {
			File f = getFile();
			if (f != null) {
				display = FileSystemView.getFileSystemView().getSystemDisplayName(f);
			}
			if ((display == null) || (display.trim().length() == 0)) {
				display = getName();
			}
		}
		return display;
	}

	/**
	 * Returns the text after the last dot, or null when there is no dot or the dot lies in a
	 * directory part: "a.b/c" gives null and "c.tar.gz" gives "gz".
	 */
	public final String getFileExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int dot = filename.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		String result = filename.substring(dot + 1);
		if ((result.indexOf('/') >= 0) || (result.indexOf('\\') >= 0)) {
			return null;
		}
		return result;
	}

	/**
	 * Retrieves the file type from the system's file system view
	 * @return The file type from the system's file system view
	 */
	public final String getFileType() {
		if (type != null) {
			return type;
		}
		File f = getFile();
		if (f == null) {
			return null;
		}

		// Any failure in the platform lookup is swallowed and the extension is used instead. An
		// empty string is cached when there is none, so the lookup is not repeated.
		try {
			String result = null;
			if (f.exists()) {
				result = FileSystemView.getFileSystemView().getSystemTypeDescription(f);
			}
			if ((result != null) && (result.trim().length() > 0)) {
				type = result;
				return result;
			}
		}
		// If something goes wrong, just use the extension
		catch (Exception e) {
			;
		}
		// Return file extension
		type = getFileExtension(absolutePath);
		if (type == null) {
			type = "";
		}
		return type;
	}

	public final long getLength() {
		// A negative value means unknown. Once computed, the length is never read again, so later
		// changes to the file are not seen.
		if (cachelength < 0) {
			if (file == null) {
				if (local) {
					file = new File(absolutePath);
				}
				else {
					throw new RuntimeException("This file is from a remote system. Its length cannot be calculated on this host. Its length should have been calculated on its home system prior to serialization. Filename = " + absolutePath);
				}
			}
			cachelength = file.length();
		}
		return cachelength;
	}

	public boolean isProfilingExcluded() {
		return profilingExcluded;
	}

	public void setProfilingExcluded(boolean profilingExcluded) {
		this.profilingExcluded = profilingExcluded;
	}

	public boolean isProfilingIncluded() {
		return profilingIncluded;
	}

	public void setProfilingIncluded(boolean profilingIncluded) {
		this.profilingIncluded = profilingIncluded;
	}

	/**
	 * @return whether the file is included based on the current filters.
	 */
	public boolean isProfilingFilterIncluded() {
		return profilingFilterIncluded;
	}

	/**
	 * Sets whether the file is included based on the current filters.
	 * @param profilingFilterIncluded
	 */
	public void setProfilingFilterIncluded(boolean profilingFilterIncluded) {
		this.profilingFilterIncluded = profilingFilterIncluded;
	}

	public void setDenied(boolean val) {
		denied = val;
	}

	/**
	 * Caches the last file modification date
	 */
	public void cacheDate() {
		// A negative lastMod means the date has not been read yet. A remote copy must already have
		// it cached.
		if (lastMod < 0) {
			if (file == null) {
				if (local) {
					file = new File(absolutePath);
				}
				else {
					throw new RuntimeException("This file is from a remote system. Its last-modified date cannot be retrieved on this host. Its date should have been retrieved on its home system prior to serialization. Filename = " + absolutePath);
				}
			}
			lastMod = file.lastModified();
		}
	}

	/**
	 * Splits at the last slash after turning backslashes into slashes, so both separators work.
	 * "C:\dir\f.txt" gives dir "C:\dir\", taken from the original path, and name "f.txt". A path
	 * with no slash gives dir "" and the whole path as the name.
	 */
	private void cacheDirAndName() {
		if ((name == null) || (dir == null)) {
			String genericPath = absolutePath.replace('\\', '/');
			int idx = genericPath.lastIndexOf('/');
			dir = absolutePath.substring(0, idx + 1);
			name = (idx < 0) ? genericPath : genericPath.substring(idx + 1);
		}
	}

	public String getDir() {
		cacheDirAndName();
		return dir;
	}

	public long getLastModified() {
		cacheDate();
		return lastMod;
	}

	public void setFilterChecked(boolean checked) {
		this.filterChecked = checked;
	}

	public boolean isFilterChecked() {
		return filterChecked;
	}
} // End FileCheckData
