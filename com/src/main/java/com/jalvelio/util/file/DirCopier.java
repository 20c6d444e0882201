package com.jalvelio.util.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Directory copy command.
 * Featuring: use of a filename filter, optional descent iteration, operation
 * callback.
 */
public class DirCopier {
    private final File sourceDirectory;
    private final File targetDirectory;
    private final FileFilter filter;

    /**
     * Switch for deciding to copy directories and their content only, or files
     * in the current directory only.
     */
    private final boolean recurse;

    /*
     * Callback interface
     */
    private final FileIterationCallback callback;

    /**
     * Constructor for a directory copy operation.
     *
     * @param sourceDirectory
     *            The source directory to copy from.
     * @param targetDirectory
     *            The destination directory to copy to.
     * @param filter
     *            An optional filter for narrowing the files to be copied. Can
     *            be null.
     * @param recurse
     *            Set this to false if only the given source directory is to be
     *            copied. True if the whole tree of files to be copied.
     * @param callback
     *            If not null, this will be called for every file that is
     *            handled.
     * @see FileIterationCallback
     */
    public DirCopier(final File sourceDirectory, final File targetDirectory,
	    final FileFilter filter, final boolean recurse,
	    final FileIterationCallback callback) {
	this.sourceDirectory = sourceDirectory;
	this.targetDirectory = targetDirectory;
	this.filter = filter;
	this.recurse = recurse;
	this.callback = callback;
    }

    /**
     * Stream->stream copying.
     *
     * @param in
     * @param out
     * @param buf
     *            buffer to use (given to avoid reallocation when copying
     *            multiple files), or null to allocate one
     */
    private static void copyStream(final InputStream in, final OutputStream out,
	    byte[] buf) throws IOException {
    	if (buf == null) {
    		buf = new byte[1024 * 4];
    	}
	int len;
	// read returns -1 only at end of stream. A zero-length read writes nothing and loops again.
	while ((len = in.read(buf)) > -1) {
	    out.write(buf, 0, len);
	}
	out.flush();
    }

    /**
     * Copies the contents of the source file into the destination file.
     *
     * @param source
     *            an existing, readable file
     * @param target
     *            the file source is to be copied to
     * @param callback
     *            Callback for every file that gets handled.
     * @param buf
     *            a buffer for stream copy operations
     */
    private static void copyFile(final File source, final File target,
	    final FileIterationCallback callback, final byte[] buf) throws IOException {
	if (callback != null) {
	    // Notified before any stream is opened, so the callback also fires for files whose copy
	    // then fails.
	    callback.handleFile(source);
	}
	try (FileInputStream in = new FileInputStream(source)) {
    	// FileOutputStream truncates an existing target. The inner try closes the output before
    	// the input.
    	try (FileOutputStream out = new FileOutputStream(target)) {
    	    copyStream(in, out, buf);
    	}
    }

    }

    /**
     * Recursively copies directories or files, starting from the top directory.
     * The target directory itself is skipped when found inside the source.
     *
     * @param sourceDir
     * @param destDir
     * @throws IOException
     */
    private void copyDirectory(final File sourceDir, final File destDir)
	    throws IOException {
	// Stops the copy from descending into its own output when the target lies inside the source.
	// File.equals compares path strings, so the same directory written differently is not caught.
	if (sourceDir.equals(this.targetDirectory)) {
	    return;
	}
	if (this.callback != null) {
	    this.callback.handleFile(sourceDir);
	}
	if (!destDir.exists()) {
	    // mkdir creates only the last path element, so the parent must already exist. If it fails,
	    // the file copies below throw.
	    destDir.mkdir();
	}
	File[] children = null;
	if (this.filter == null) {
	    children = sourceDir.listFiles();
	} else {
	    // The filter also applies to subdirectories, so a filter that rejects directories stops
	    // the descent as well.
	    children = sourceDir.listFiles(this.filter);
	}
	// listFiles returns null when sourceDir is not a readable directory. The copy then ends
	// silently for this level.
	if (children == null) {
	    return;
	}
	// One buffer per directory level, reused for every file at that level.
	final byte[] buf = new byte[1024 * 4];

	String name;
	File destChild;

	for (int i = 0; i < children.length; i++) {
	    name = children[i].getName();
	    destChild = new File(destDir, name);
	    if (children[i].isDirectory()) {
		// With recurse off, subdirectories are neither created nor copied.
		if (this.recurse) {
		    copyDirectory(children[i], destChild);
		}
	    } else {
		copyFile(children[i], destChild, this.callback, buf);
	    }
	}

    }

    /**
     * Executes this copy command, using the arguments set in the constructor.
     *
     * @throws IOException
     */
    public void copy() throws IOException {
	// The callback also fires for the top source directory itself.
	copyDirectory(this.sourceDirectory, this.targetDirectory);
    }
}
