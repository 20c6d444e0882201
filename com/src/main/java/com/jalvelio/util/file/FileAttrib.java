package com.jalvelio.util.file;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

/**
 * File attribute flag set, abstracted.
 * <p>
 * Fill in values for instance with <code>EnumSet.range(FileAttrib.READABLE, FileAttrib.HIDDEN)</code>
 * or add them after getting an empty set by <code>EnumSet.noneOf(FileAttrib.class)</code>
 * Use methods <code>parse</code>, <code>format</code> and <code>getAttribs</code> for conversions
 * to/from <code>File</code> attributes and a <code>String</code>
 * with short but explanatory labels.
 *
 */
public enum FileAttrib {
    /**
     * Declaration order matters. EnumSet iterates in this order, and EnumSet.range(READABLE,
     * HIDDEN) spans all seven values.
     */
    READABLE,WRITABLE,EXECUTABLE,ABSOLUTE,DIRECTORY,FILE,HIDDEN;

    public static Set<FileAttrib> parse(final String flags) {
        final EnumSet<FileAttrib> result = EnumSet.noneOf(FileAttrib.class);
        if(flags == null) {
		    return result;
	    }

        // Case-insensitive. Unknown letters are skipped and repeats collapse in the set, so "rWwq"
        // gives {READABLE, WRITABLE}. Null or empty input gives an empty set.
        for(final char c : flags.toUpperCase().toCharArray()) {
            switch(c) {
                case 'R':
                    result.add(READABLE);
                    break;
                case 'W':
                    result.add(WRITABLE);
                    break;
                case 'X':
                    result.add(EXECUTABLE);
                    break;
                case 'A':
                    result.add(ABSOLUTE);
                    break;
                case 'D':
                    result.add(DIRECTORY);
                    break;
                case 'F':
                    result.add(FILE);
                    break;
                case 'H':
                    result.add(HIDDEN);
                    break;
                default:
                    //Ignore unknowns
                    break;
            }
        }

        return result;
    }

    /**
     * Compose a set of attribute descriptions by examining the input file.
     *
     * @param file
     * @return a <code>Set&lt;FileAttrib&gt;</code>, possibly empty, never null.
     */
    public static Set<FileAttrib> getAttribs(final File file) {
        // EXECUTABLE is never set here, so format(getAttribs(f)) never contains 'X'.
        final Set<FileAttrib> result = EnumSet.noneOf(FileAttrib.class);
        if(file == null) {
			return result;
		}
        if(file.canRead()) {
			result.add(FileAttrib.READABLE);
		}
        if(file.canWrite()) {
			result.add(FileAttrib.WRITABLE);
		}
        if(file.isAbsolute()) {
			result.add(FileAttrib.ABSOLUTE);
		}
        if(file.isDirectory()) {
			result.add(FileAttrib.DIRECTORY);
		}
        if(file.isFile()) {
			result.add(FileAttrib.FILE);
		}
        if(file.isHidden()) {
			result.add(FileAttrib.HIDDEN);
		}
        return result;
    }

    /**
     *
     * @param attribs
     * @return A string of one-letter-size attribute descriptions.
     * @see #parse(String)
     */
    public static String format(final Set<FileAttrib> attribs) {
        if(attribs == null) {
		    return "";
	    }

        // Capacity 8 covers all seven letters without growing.
        final StringBuilder result = new StringBuilder(8);
        // Letters follow the set's iteration order. For an EnumSet that is declaration order, so
        // EnumSet.of(HIDDEN, READABLE) gives "RH".
        for(final FileAttrib attrib : attribs) {
            switch (attrib) {
                case READABLE:
                    result.append('R');
                    break;
                case WRITABLE:
                    result.append('W');
                    break;
                case EXECUTABLE:
                    result.append('X');
                    break;
                case ABSOLUTE:
                    result.append('A');
                    break;
                case DIRECTORY:
                    result.append('D');
                    break;
                case FILE:
                    result.append('F');
                    break;
                case HIDDEN:
                    result.append('H');
                    break;
                default:
                    //Ignore unknowns
                    break;
            }
        }

        return result.toString();
    }

    /**
     * Evaluates the given file's attributes and appends them to the given
     * string builder.<br>
     * This version is faster than multiple calls to <code>format(
     * EnumSet.noneOf(FileAttrib.class).add...</code> since
     * {@link FileAttrib#getAttribs} is merged in.
     *
     * @param file
     * @param sBuilder
     * @return the given <code>sBuilder</code>
     */
    public static StringBuilder format(final File file, final StringBuilder sBuilder) {

        // Unlike getAttribs, file must not be null. Letters are appended to whatever sBuilder
        // already holds.
        if(file.canRead()) {
		    sBuilder.append('R');
	    }
        if(file.canWrite()) {
		    sBuilder.append('W');
	    }
        if(file.isAbsolute()) {
		    sBuilder.append('A');
	    }

        // The else-if means D and F never both appear here.
        if(file.isDirectory()) {
		    sBuilder.append('D');
	    } else if(file.isFile()) {
		    sBuilder.append('F');
	    }
        if(file.isHidden()) {
		    sBuilder.append('H');
	    }

        return sBuilder;
    }

}
