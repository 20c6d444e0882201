package com.jalvelio.util.file;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.IoOperationWithSignal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Various utility functions for directory iterators.
 */
public class DirIteratorUtils {

	/**
	 * THROW_EXCEPTION raises InterruptedIOException. FLAG_INTERRUPT_AND_QUIT returns the count so
	 * far. FLAG_INTERRUPT_AND_CONTINUE keeps iterating with the flag still set.
	 */
	public enum InterruptHandlingStrategy {
		THROW_EXCEPTION, FLAG_INTERRUPT_AND_QUIT, FLAG_INTERRUPT_AND_CONTINUE
	};

	/**
	 * Applies some operation on every file encountered in the given directory.
	 * The traversal is done with a {@link DirIterator} returned by {@link DirIteratorFactory}.
	 *
	 * @param operation The operation to be invoked for every file, or <code>null</code>.
	 *     If the <code>perform</code> methods' return value is <code>false</code>, the
	 *     traversal will be interrupted.
	 *
	 * @param globFilter Filter with asterisks, e.g. *.doc, or null for "all".
	 * @param interruptHandlingStrategy
	 * @param directory
	 * @return The total amount of files visited.
	 * @throws ArgumentNullException <code>if (directory == null)&#124;&#124;(interruptHandlingStrategy == null)</code>
	 * @throws IOException
	 */
	public static int forEach(String directory, final String globFilter,
			final InterruptHandlingStrategy interruptHandlingStrategy,
			final IoOperationWithSignal<FileInfo> operation) throws IOException {

		if (directory == null) {
			throw new ArgumentNullException("directory");
		}

		if (interruptHandlingStrategy == null) {
			throw new ArgumentNullException("interruptHandlingStrategy");
		}

		// Throw FileNotFound immediately if directory doesn't exist
		if (!new File(directory).isDirectory()) {
			throw new FileNotFoundException("Directory not found: " + directory);
		}

		final DirIterator di;
		int count = 0;
		// The directory can vanish between the check above and this call. That case counts as zero
		// files rather than an error.
		try {
			di = DirIteratorFactory.createIterator(directory,
					globFilter == null ? "*" : globFilter, true);
		} catch (final FileNotFoundException e) {
			// don't mess with non-existent local dirs
			return 0;
		}

		try {

			while (di.hasMoreFiles()) {
				// isInterrupted does not clear the flag, so it is still set for the caller after a
				// quit or continue.
				if (Thread.currentThread().isInterrupted()) {
					switch (interruptHandlingStrategy) {
					case THROW_EXCEPTION:
						throw new InterruptedIOException();
					case FLAG_INTERRUPT_AND_QUIT:
						return count;
                    default:
                        break;
					}
				}

				// Counted before the operation runs, so the file whose operation returns false is
				// included in the total.
				count++;
				// always advance the iterator, even without an operation
				final FileInfo fileInfo = di.nextFile();

				if (operation != null) {
					try {
						final boolean goOn = operation.perform(fileInfo);
						if (!goOn) {
							break;
						}
					} catch (final InterruptedIOException e) {
						if (interruptHandlingStrategy == InterruptHandlingStrategy.THROW_EXCEPTION) {
							throw e;
						}

						// Restores the flag that the interruption cleared. The check at the top of
						// the next loop then applies the strategy.
						Thread.currentThread().interrupt();
					}

				}
			}

			return count;
		} finally {
			di.close();
		}
	}

	/**
	 * Counts every file encountered in the given directory.
	 * Same as
	 * {@link #forEach(String, String, InterruptHandlingStrategy, IoOperationWithSignal)}
	 * with no operation.
	 *
	 * @param directory The directory to count the files of.
	 * @param globFilter Filter with asterisks, e.g. *.doc, or <code>null</code> for "all".
	 * @return The total amount of files visited.
	 * @throws ArgumentNullException
	 */
	public static final int countAll(String directory, String globFilter) throws IOException {
		// No operation, so this only counts entries. An interrupt throws.
		return forEach(directory, globFilter, InterruptHandlingStrategy.THROW_EXCEPTION, null);
	}
}
