package com.jalvelio.util.file;

/**
 * Directory lister<br/>
 * Will iterate through every file in the given directory.
 * <p>
 * Usage:<br/>
 * <code>while(iterator.hasMoreFiles()) FileInfo fi = iterator.nextFile();</code>
 * <p>
 * No filtering for directories is done here. If you don't want any
 * directories listed, you have to do that in your code.
 *
 * @see com.jalvelio.util.invoke.itql.Itq
 * @see JavaDirIterator
 * @see LinuxDirIterator
 * @see WinDirIterator
 *
 */
public interface DirIterator {
    /**
     * Callers check hasMoreFiles before each call, as DirIteratorUtils.forEach does.
     */
    FileInfo nextFile();
    boolean hasMoreFiles();

    /**
     * Closes this <code>DirIterator</code>, "disabling" any further operations
     * to it. Any open file handles should be set out free to the operating
     * system.
     */
    void close();
}
