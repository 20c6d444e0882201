/*
 * Wraps a path as a File that keeps its size and attribute flags from when it was created and
 * resolves its parent folder through two shared static caches. Parents are built through the
 * NodeFactory singleton, which builds their own parents first, so a whole chain up to the root is
 * created and cached. Listing methods rewrite backslashes to forward slashes and turn entries into
 * NativeFile objects. They report to a FileScanListener in one final event with done set, and
 * record the entry count in count. hasChildren and hasSubFolders read that count and folderCount,
 * using negative sentinels for "not scanned" and "known non-empty".
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.selection.FileScanEvent;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.FileScannerI;
import com.jalvelio.util.Cache;
import com.jalvelio.util.file.FileInfo;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.os.OperatingSystem;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of File which keeps the size and attributes that were known when it was created, resolves its parent folders through a cache and
 * notifies scan listeners when listing.
 */
public class NativeFile extends File implements FileInfo, FileScannerI {
	//
	// Fields
	//
	protected static final int DEFAULT_BATCH_SIZE = 20;
	protected static final long FIRST_INTERVAL_MS = 250;
	protected static final long MAX_INTERVAL_MS = 2000;
	protected static final double NEXT_INTERVAL_FACTOR = 1.5;

	protected static final long NOT_AVAILABLE = -1;

	protected static final int MAX_ERRORS = 5;

	/**
	 * Each flag is its own bit, so getAttribs can add them and isLocked can mask them.
	 */
	protected static final long ATTRIB_FOLDER = 0x0000001;
	protected static final long ATTRIB_HIDDEN = 0x0000002;
	protected static final long ATTRIB_LINK = 0x0000004;
	protected static final long ATTRIB_LOCKED = 0x0000008;

	/**
	 * Both sentinels are negative, so they never clash with a real entry count.
	 */
	protected static final int NOT_SCANNED = -1;
	protected static final int HAS_CHILDREN = -2;

	/**
	 * Parent folders keyed by path string, filled by getCachedParentFile and shared by every
	 * instance, so files in one folder reuse a single parent object.
	 */
	private static final Map<String, File> parentByNameCache = new Cache<>(10);
	/**
	 * Native counterparts of plain File parents, keyed by the original File and filled by
	 * getNativeParent.
	 */
	private static final Map<File, NativeFile> nativeFileCache = new Cache<>(10);

	/** Scan listener for interactive scans. */
	private FileScanListener listener = null;
	/**
	 * NOT_SCANNED until listed, HAS_CHILDREN when only known to be non-empty, otherwise the exact
	 * entry count; constructors set 0 for anything that is not a directory.
	 */
	protected int count = NOT_SCANNED;
	/**
	 * Same encoding as count but for sub folders only; written only by hasSubFolders.
	 */
	protected int folderCount = NOT_SCANNED;
	private Logger logger;
	/** Handle of the loaded file (if supported...). */
	private long handle;
	/**
	 * Captured at construction, or NOT_AVAILABLE when there was no info; length() prefers it over
	 * the disk.
	 */
	private final long size;
	protected final long attribs;

	/**
	 * The size and attributes are taken from the given info; if no info is given, they are read from this file.
	 */
	private NativeFile(String pathname, int split, FileInfo info) {
		// Parent and child name both come from split: for "/a/b/c.txt" split is 4, giving the
		// cached parent "/a/b" and the child "c.txt".
		super(getCachedNativeParentFolder(null, pathname, split), createChildName(pathname, split));

		if (info == null) {
			// The default readFileInfo reads from this object on demand, so the values below come
			// from the disk at this point.
			info = readFileInfo();
		}
		size = info != null ? info.getFileSize() : NOT_AVAILABLE;
		attribs = getAttribs(info);

		// Non-directories start at count 0, so hasChildren needs no listing for them; without info
		// the file system is asked directly.
		if (info != null) {
			if (!info.isDirectory()) {
				count = 0;
			}
		} else if (!isDirectory()) {
			count = 0;
		}
	}

	private NativeFile(String parent, String filename, int split, FileInfo info) {
		// Parent string and the leading part of the child are joined: parent "/home" with child
		// "sub/f.txt" (split 3) gives parent "/home/sub" and name "f.txt".
		super(getCachedCachedParentFolder(parent, filename, split), createChildName(filename, split));

		if (info == null) {
			info = readFileInfo();
		}
		size = info != null ? info.getFileSize() : NOT_AVAILABLE;
		attribs = getAttribs(info);

		if (!isDirectory()) {
			count = 0;
		}
	}

	private NativeFile(File parent, String filename, int split, FileInfo info) {
		super(getCachedNativeParentFolder(parent, filename, split), createChildName(filename, split));

		if (info == null) {
			info = readFileInfo();
		}
		size = info != null ? info.getFileSize() : NOT_AVAILABLE;
		attribs = getAttribs(info);

		if (!isDirectory()) {
			count = 0;
		}
	}

	public NativeFile(String pathname) {
		// The split is computed on the raw path; replacing backslashes keeps the length, so the
		// index still fits the normalized string.
		this(normalize(pathname), getFolderSplit(pathname), null);
	}

	public NativeFile(URI uri) {
		super(uri);
		// Both values equal NOT_AVAILABLE, so length() asks the disk and isLocked() reports false.
		size = -1;
		attribs = -1;
		if (!isDirectory()) {
			count = 0;
		}
	}

	public NativeFile(String parent, String child) {
		this(normalize(parent), normalize(child), getFolderSplit(child), null);
	}

	protected NativeFile(String parent, String child, FileInfo info) {
		this(normalize(parent), normalize(child), getFolderSplit(child), info);
	}

	public NativeFile(File parent, String child) {
		this(getNativeParent(parent), normalize(child), getFolderSplit(child), null);
	}

	protected NativeFile(File parent, String child, FileInfo info) {
		this(getNativeParent(parent), normalize(child), getFolderSplit(child), info);
	}

	protected NativeFile(String parent, String child, FileInfo info, long handle) {
		// The handle is set only after the chained constructor finishes, so readFileInfo still
		// sees 0 during construction.
		this(parent, child, info);
		this.handle = handle;
	}

	@Override
	public String getParentPath() {
		return getParent();
	}

	protected NativeFile(File parent, String child, FileInfo info, long handle) {
		this(parent, child, info);
		this.handle = handle;
	}


	private static final File getCachedNativeParentFolder(File parent, final String name, final int split) {
		// A path starting with "//" gets no parent; createChildName then keeps the whole path as
		// the name.
		if (parent == null && name.startsWith("//")) {
			return null;
		} else if (split < 0) {
			return getNativeParent(parent);
		} else if (split == 0) {
			if (parent != null) {
				return parent;
			} else if (name.length() == 1) {
				return null;
			} else {
				return getCachedParentFile("/");
			}
		} else {
			if (parent != null) {
				// A separator is inserted only when the parent path lacks a trailing one, so "/"
				// with "sub" gives "/sub".
				String path = FileUtils.normalizePath(parent.getAbsolutePath());
				final int len = path.length();
				if (len > 0 && path.charAt(len - 1) != '/') {
					return getCachedParentFile(path + '/' + name.substring(0, split));
				} else {
					return getCachedParentFile(path + name.substring(0, split));
				}
			} else {
				return getCachedParentFile(name.substring(0, split));
			}
		}
	}

	private static final File getCachedCachedParentFolder(String parent, String name, int split) {
		// Here the parent string itself goes through the name cache, so a null or empty parent
		// yields null.
		if (split < 0) {
			return getCachedParentFile(parent);
		} else if (split == 0) {
			if (parent != null) {
				return getCachedParentFile(parent);
			} else if (name.length() == 1) {
				return null;
			} else {
				return getCachedParentFile("/");
			}
		} else {
			if (parent != null) {
				return getCachedParentFile(parent + "/" + name.substring(0, split));
			} else {
				return getCachedParentFile(name.substring(0, split));
			}
		}
	}

	private static final String createChildName(String path, final int split) {
		// Runs inside the super(...) call, so a null name is rejected before anything else.
		if (path == null) {
			throw new IllegalArgumentException("No filename specified");
		} else if (path.startsWith("//")) {
			return path;
		} else if (split < 0) {
			return path;
		} else if (path.length() == 1) {
			return path;
		} else {
			// Everything after the last separator is kept, e.g. split 4 in "/a/b/c.txt" leaves
			// "c.txt".
			return path.substring(split + 1);
		}
	}

	public static final String normalize(String name) {
		if (name != null && name.indexOf('\\') >= 0) {
			return name.replace('\\', '/');
		}
		return name;
	}

	/**
	 * Rewrites the array in place and returns it; null or empty input gives a new empty array, so
	 * callers never get null.
	 */
	protected static final String[] normalize(String[] names) {
		if (names == null || names.length == 0) {
			return new String[0];
		}
		for (int i = 0; i < names.length; i++) {
			names[i] = normalize(names[i]);
		}
		return names;
	}

	/**
	 * Replaces each entry in place with its NativeFile form from the factory; null or empty input
	 * gives an empty array.
	 */
	protected final File[] normalize(File[] files) {
		if (files == null || files.length == 0) {
			return new File[0];
		}
		for (int i = 0; i < files.length; i++) {
			files[i] = NodeFactory.getInstance().toNativeFile(files[i]);
		}
		return files;
	}

	private static final File getCachedParentFile(String path) {
		// A null or empty path has no parent, which ends the upward chain.
		if (path == null || path.length() == 0) {
			return null;
		}
		File result = parentByNameCache.get(path);
		if (result == null) {
			// Creating the parent runs the NativeFile constructor, which resolves that parent's
			// own parent first, so every ancestor is built and cached before this entry is stored.
			result = NodeFactory.getInstance().createNativeFile(null, path, null);
			parentByNameCache.put(path, result);
		}
		return result;
	}

	private static File getNativeParent(File file) {
		// Native files and null pass through; any other File is converted once, then served from
		// nativeFileCache.
		if (file == null || file instanceof NativeFile) {
			return file;
		}
		NativeFile result = nativeFileCache.get(file);
		if (result == null) {
			result = NodeFactory.getInstance().toNativeFile(file);
			nativeFileCache.put(file, result);
		}
		return result;
	}

	/**
	 * Returns the index of the last path separator, or -1 if there is none or the path is a volume root such as "C:\".
	 */
	private static int getFolderSplit(String pathname) {
		if (pathname == null) {
			return -1;
		} else if (pathname.length() == 3 && OperatingSystem.isVolumeBased() && pathname.charAt(1) == ':') {
			return -1;
		}
		final int slashIndex = pathname.lastIndexOf('/');
		final int backslashIndex = pathname.lastIndexOf('\\');
		// The later separator wins: for "a/b\c" the backslash at index 3 is chosen.
		return slashIndex > backslashIndex ? slashIndex : backslashIndex;
	}

	/**
	 * Use this method instead of {@link #allowBackup()} if you don't have a native file instance, or if it is unknown whether it is a native file.
	 */
	public static boolean allowBackup(File file) {
		// Native instances answer for themselves; other files go to the class for the running OS,
		// and any other system allows backup.
		if (file instanceof NativeFile) {
			return ((NativeFile) file).allowBackup();
		} else if (OperatingSystem.isWindows()) {
			return Win32File.allowBackup(file);
		} else if (OperatingSystem.isLinux()) {
			return LinuxFile.allowBackup(file);
		} else if (OperatingSystem.isMac()) {
			return MacFile.allowBackup(file);
		} else {
			return true;
		}
	}

	protected FileInfo readFileInfo() {
		return new FileInfo() {
			@Override
			public File getFile() {
				return NativeFile.this;
			}

			@Override
			public String getFileName() {
				return NativeFile.this.getFileName();
			}

			@Override
			public long getFileSize() {
				// Calls File.length directly, because length() returns the size field, which is
				// still 0 while a constructor is asking.
				return NativeFile.super.length();
			}

			@Override
			public String getPath() {
				return NativeFile.this.getPath();
			}

			@Override
			public String getParentPath() {
				return NativeFile.this.getParentPath();
			}

			@Override
			public boolean isDirectory() {
				return NativeFile.this.isDirectory();
			}

			@Override
			public boolean isHidden() {
				return NativeFile.this.isHidden();
			}

			@Override
			public boolean isLink() {
				return NativeFile.this.isLink();
			}

			@Override
			public boolean isJunctionPoint() {
				return NativeFile.this.isJunctionPoint();
			}

			@Override
			public boolean isSpecialFile() {
				return NativeFile.this.isSpecialFile();
			}

			@Override
			public boolean isLocked() {
				return NativeFile.this.isLocked();
			}

			@Override
			public long getLastModified() {
				return NativeFile.this.getLastModified();
			}

		};
	}

	protected long getHandle() {
		return handle;
	}

	/**
	 * Checks if this is a link. Always false here; native implementations may detect links.
	 */
	@Override
	public boolean isLink() {
		return false;
	}

	/**
	 * Checks if this is a junction point or equivalent. Always false here; native implementations may detect them.
	 */
	@Override
	public boolean isJunctionPoint() {
		return false;
	}

	/**
	 * Checks if this is a special file of some kind. Always false here; native implementations may detect them.
	 */
	@Override
	public boolean isSpecialFile() {
		return false;
	}

	/**
	 * Checks if this item may be included in a backup; links are excluded.
	 */
	public boolean allowBackup() {
		return !isLink();
	}


	protected static final long getAttribs(FileInfo fileInfo) {
		// Without info the result is NOT_AVAILABLE (-1); a hidden, locked file gives 2 + 8 = 10.
		if (fileInfo == null) {
			return NOT_AVAILABLE;
		}
		long result = 0;
		if (fileInfo.isDirectory()) {
			result += ATTRIB_FOLDER;
		}
		if (fileInfo.isHidden()) {
			result += ATTRIB_HIDDEN;
		}
		if (fileInfo.isLink()) {
			result += ATTRIB_LINK;
		}
		if (fileInfo.isLocked()) {
			result += ATTRIB_LOCKED;
		}
		return result;
	}


	// ============================================================== //
	// Scan methods
	// ============================================================== //
	@Deprecated
	protected FileScanListener getFileScanListener() {
		return listener;
	}

	@Deprecated
	protected void fireFilenameScanTrigger(boolean done, String... files) {
		fireFilenameScanTrigger(listener, done, files);
	}

	protected void fireFilenameScanTrigger(FileScanListener listener, boolean done, String... files) {
		// No listener means no event; an empty or null batch is sent only when done is true, so
		// the listener still learns that the scan ended.
		if (listener == null) {
			return;
		} else if (files == null || files.length == 0) {
			if (!done) {
				return;
			}
		}
		FileScanEvent event = new FileScanEvent(this, this, done, files);
		try {
			// Listener failures are caught so they cannot abort the listing; they are logged only
			// when a logger is set.
			listener.filesScanned(event);
		}
		catch (Exception e) {
			if (logger != null) {
				logger.logError("File scan listener caused an exception", e);
			}
		}
	}

	@Deprecated
	protected void fireFilenameScanTrigger(boolean done, List<String> files) {
		fireFilenameScanTrigger(listener, done, files);
	}

	protected void fireFilenameScanTrigger(FileScanListener listener, boolean done, List<String> files) {
		if (listener == null) {
			return;
		} else if (files == null || files.size() == 0) {
			if (!done) {
				return;
			}
		}
		// The list is copied into an array for the event; null stays null.
		FileScanEvent event = new FileScanEvent(this, this, done, files != null ? files.toArray(new String[files.size()]) : null);
		try {
			listener.filesScanned(event);
		}
		catch (Exception e) {
			if (logger != null) {
				logger.logError("File scan listener caused an exception", e);
			}
		}
	}

	@Deprecated
	protected void fireFileScanTrigger(boolean done, File... files) {
		fireFileScanTrigger(listener, done, files);
	}

	protected void fireFileScanTrigger(FileScanListener listener, boolean done, File... files) {
		if (listener == null) {
			return;
		} else if (files == null || files.length == 0) {
			if (!done) {
				return;
			}
		}
		FileScanEvent event = new FileScanEvent(this, this, done, files != null ? Arrays.asList(files) : null);
		try {
			listener.filesScanned(event);
		}
		catch (Exception e) {
			if (logger != null) {
				logger.logError("File scan listener caused an exception", e);
			}
		}
	}

	@Deprecated
	protected void fireFileScanTrigger(boolean done, List<File> files) {
		fireFileScanTrigger(listener, done, files);
	}

	protected void fireFileScanTrigger(FileScanListener listener, boolean done, List<File> files) {
		if (listener == null) {
			return;
		} else if (files == null || files.size() == 0) {
			if (!done) {
				return;
			}
		}
		FileScanEvent event = new FileScanEvent(this, this, done, files);
		try {
			listener.filesScanned(event);
		}
		catch (Exception e) {
			if (logger != null) {
				logger.logError("File scan listener caused an exception", e);
			}
		}
	}
	// ============================================================== //

	// ============================================================== //
	// Tree OS support functionality
	// ============================================================== //

	/**
	 * Add a filename listener to the given folder. A maximum of one listener may be added; adding a different one throws an
	 * IllegalStateException.
	 */
	@Deprecated
	public void addFileScanListener(FileScanListener listener) {
		if (!isDirectory()) {
			return;
		} else if (listener == null) {
			return;
		} else if (this.listener != null && this.listener != listener && !this.listener.equals(listener)) {
			throw new IllegalStateException("A listener has already been added to this file instance");
		}
		this.listener = listener;
	}

	/**
	 * Removes the filename listener for the given folder.
	 */
	@Deprecated
	public void removeFileScanListener(FileScanListener listener) {
		if (!isDirectory()) {
			return;
		}
		if (this.listener != null) {
			// Only the current listener, matched by identity or equals, is cleared.
			if (this.listener == listener || this.listener.equals(listener)) {
				this.listener = null;
			}
		}
	}

	/**
	 * Same as {@link #listBackupRoots()}.
	 */
	public static File[] listRoots() {
		return listBackupRoots();
	}

	/**
	 * Lists the file system roots that are backup drives.
	 */
	public static NativeFile[] listBackupRoots() {
		File[] roots = File.listRoots();
		if (roots == null || roots.length == 0) {
			return new NativeFile[0];
		}
		List<NativeFile> result = new LinkedList<>();
		for (int i = 0; i < roots.length; i++) {
			// Only roots that FileUtils reports as backup drives are kept, each turned into a
			// NativeFile.
			if (FileUtils.isBackupDrive(roots[i].getPath())) {
				result.add(NodeFactory.getInstance().toNativeFile(roots[i]));
			}
		}
		return result.toArray(new NativeFile [result.size()]);
	}

	public static NativeFile nativeFile(String path) {
		return NodeFactory.getInstance().createNativeFile(null, path, null);
	}

	public static NativeFile nativeFile(File folder, String path) {
		return NodeFactory.getInstance().createNativeFile(folder, path, null);
	}

	public static NativeFile nativeFile(File file) {
		return NodeFactory.getInstance().toNativeFile(file);
	}
	// ============================================================== //


	// ============================================================== //
	// list
	// ============================================================== //
	/**
	 * Also stores the number of entries found in count.
	 */
	@Override
	public String[] list() {
		String[] result = list((FilenameFilter) null);
		// Overwrites count with the exact number, replacing a sentinel or an earlier value.
		count = result != null ? result.length : 0;
		return result;
	}

	@Override
	public String[] list(FilenameFilter filter) {
		return list(filter, null, DEFAULT_BATCH_SIZE);
	}

	@Override
	public String[] list(final FilenameFilter filter, final FileScanListener listener, final int batchSize) {
		// normalize never returns null, so the event and the count below always get an array.
		String[] result = normalize(filter != null ? super.list(filter) : super.list());
		fireFilenameScanTrigger(listener, true, result);
		// Math.max replaces a negative sentinel with the real length but never lowers a known
		// count: count 5 and a filtered result of 2 leave 5.
		count = Math.max(count, result != null ? result.length : 0);
		return result;
	}

	// ============================================================== //

	// ============================================================== //
	// listFiles
	// ============================================================== //
	/**
	 * Also stores the number of entries found in count.
	 */
	@Override
	public File[] listFiles() {
		File[] result = listFiles((FileFilter)null);
		count = result != null ? result.length : 0;
		return result;
	}

	@Override
	public File[] listFiles(FileFilter filter) {
		File[] result = normalize(filter != null ? super.listFiles(filter) : super.listFiles());
		// No listener is passed, so this listing fires no event.
		fireFileScanTrigger(null, true, result);
		count = Math.max(count, result != null ? result.length : 0);
		return result;
	}

	@Override
	public void listFiles(FileFilter filter, FileScanListener listener, int batchSize) {
		// Results reach the caller only through the listener, in one final event with done set.
		File[] result = normalize(filter != null ? super.listFiles(filter) : super.listFiles());
		fireFileScanTrigger(listener, true, result);
		count = Math.max(count, result != null ? result.length : 0);
	}
	// ============================================================== //


	@Override
	public long length() {
		// The captured size wins when known; a file created with info size 1024 keeps reporting
		// 1024 even after it changes on disk.
		return size >= 0 && size != NOT_AVAILABLE ? size : super.length();
	}

	@Override
	public File getFile() {
		return this;
	}

	@Override
	public String getFileName() {
		return getName();
	}

	@Override
	public long getFileSize() {
		return length();
	}

	@Override
	public boolean isLocked() {
		// NOT_AVAILABLE is excluded first, since -1 has every bit set and would otherwise read as
		// locked.
		return attribs == NOT_AVAILABLE ? false : (attribs & ATTRIB_LOCKED) != 0;
	}

	protected boolean checkHasChildren() {
		// list() stores the exact count as a side effect, so hasChildren later answers from count
		// without listing again.
		count = list().length;
		return count > 0;
	}

	protected boolean checkHasSubFolders() {
		// Goes through listFiles(), which updates count but not folderCount.
		for (File f : listFiles()) {
			if (f.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if this is a directory that contains at least one entry. The result is cached.
	 * 
	 * @return <code><b>true</b></code> if it is a directory and the count of filenames in it is greater than 0.
	 */
	public final boolean hasChildren() {
		if (!isDirectory()) {
			return false;
		}
		// NOT_SCANNED triggers a listing, HAS_CHILDREN means non-empty, and any other value is an
		// exact count.
		switch (count) {
		case NOT_SCANNED:
			boolean result = checkHasChildren();
			// With the base checkHasChildren, count already holds the exact number here; the
			// sentinel is written only if an override left count at NOT_SCANNED.
			if (count == NOT_SCANNED) {
				if (result) {
					count = HAS_CHILDREN;
				} else {
					count = 0;
				}
			}
			return result;
		case HAS_CHILDREN:
			return true;
		default:
			return count > 0;
		}
	}

	/**
	 * Same as {@link #hasChildren()} except only sub directories are included. Note that the property is cached, so if FS changes occur, the value will
	 * remain incorrect.
	 */
	public final boolean hasSubFolders() {
		if (!isDirectory()) {
			return false;
		}
		switch (folderCount) {
		case NOT_SCANNED:
			boolean result = checkHasSubFolders();
			// The base checkHasSubFolders never writes folderCount, so this branch stores
			// HAS_CHILDREN or 0 after the first check.
			if (folderCount == NOT_SCANNED) {
				if (result) {
					folderCount = HAS_CHILDREN;
				} else {
					folderCount = 0;
				}
			}
			return result;
		case HAS_CHILDREN:
			return true;
		default:
			return folderCount > 0;
		}
	}

	@Override
	public long getLastModified() {
		return lastModified();
	}

}
