package com.jalvelio.util.file;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.file.nativefs.LinuxFileNatives;
import com.jalvelio.util.invoke.itql.CloseIterator;
import com.jalvelio.util.os.OperatingSystem;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Chooses the directory iterator implementation fitting the current platform.
 */
public class DirIteratorFactory {

	/**
	 * This creates a directory lister and returns the underlying
	 * <code>DirIterator</code> representation.
	 *
	 * @param dirname	Path of the directory to list.
	 * @param filter	Filter for names of directory items to list.
	 * 		Pass "*" in order to retrieve all directory items.
	 * @param reuseItem	Passed on to the Java-based iterator
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @return A valid <code>DirIterator</code> object
	 */
	public static DirIterator createIterator(String dirname,
			final String filter, final boolean reuseItem)
			throws FileNotFoundException, IOException {

		dirname = FileUtils.getMouldedPath(dirname);
		String lowerFilter = filter;
		// The filter must be non-null here, because on volume-based systems it is lower-cased.
		if (OperatingSystem.isVolumeBased()) {
			lowerFilter = filter.toLowerCase();
		}

		// Windows is tested first. The junction-point setting is read from the user settings on
		// every call.
		if (OperatingSystem.isWindows()) {
			final UserSettings userSettings = Manager.getInstance().getCoreFactory().getUserSettings();
			boolean allowJunctionPoints = UserSetting.BACKUP_ENABLE_JUNCTIONPOINTS.getBoolean(userSettings);
			return new WinDirIterator(dirname,lowerFilter, allowJunctionPoints);
		} else if (LinuxFileNatives.isAvailable()) {
			// Native Linux listing is used only when its natives are loaded. Otherwise the Java
			// fallback below applies.
			return new LinuxDirIterator(dirname, lowerFilter);
		} 

		// Only this implementation receives reuseItem. The native iterators ignore that argument.
		return new JavaDirIterator(dirname, lowerFilter, reuseItem);
	}

	/**
	 * @param dirname
	 * @param filter
	 * @param reuseItem
	 * @return A directory iterator in Java <code>Iterator</code>-compatible style.
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static CloseIterator<FileInfo> create(final String dirname,
			final String filter, final boolean reuseItem)
			throws FileNotFoundException, IOException {
		final DirIterator delegate = createIterator(dirname, filter, reuseItem);
		// Adapter to Iterator style. Callers must call close() to release the delegate's handles,
		// and remove is not supported.
		return new CloseIterator<FileInfo>() {

			@Override
			public boolean hasNext() {
				return delegate.hasMoreFiles();
			}

			@Override
			public FileInfo next() {
				return delegate.nextFile();
			}

			@Override
			public void close() {
				delegate.close();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};

	}

	/**
	 * Retrieves the directory contents of <code>dirname</code>.
	 * Corresponds to {@link #create(String, String, boolean)} with arguments
	 * (<code>dirname</code>, "*", false).
	 *
	 * @param dirname
	 * @return A Java-style <code>Iterator</code>
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static CloseIterator<FileInfo> create(final String dirname)
			throws FileNotFoundException, IOException {
		return create(dirname, "*", false);
	}

	/**
	 * Delegates to {@link #createIterator(String, String, boolean)} with
	 * parameters (<code>dirname</code>, "*", false).
	 *
	 * @param dirname
	 * @return A <code>DirIterator</code> for the directory
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static DirIterator createIterator(final String dirname)
			throws FileNotFoundException, IOException {
		return createIterator(dirname, "*", false);
	}


	/**
	 * Returns a directory iterator that treats the file system root set as directory.
	 * This is a Java-only solution that will return any filesystem root provided by
	 * the Java Runtime.
	 *
	 *
	 * @return A <code>DirIterator</code> for iterating through the list
	 * 		of storage volumes on this particular system.
	 */
	public static DirIterator createRootIterator(final boolean reuseItem) {
		// Always Java-based, whatever the platform.
		return new JavaDirIterator(reuseItem);
	}

	/**
	 * Delegates to {@link #createRootIterator(boolean)} with the argument set
	 * to <code>false</code>.
	 *
	 * @return see <code>createRootIterator(boolean)</code>
	 */
	public static DirIterator createRootIterator() {
		return DirIteratorFactory.createRootIterator(false);
	}
}
