package com.jalvelio.agentframework.selection.filters;

import com.jalvelio.util.os.OperatingSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.filechooser.FileFilter;

public class StandardFileFilter extends javax.swing.filechooser.FileFilter implements NativeFileFilter {
	public static final String NATIVE_FILTER_SEPARATOR = ";";

	public static final NativeFileFilter INCLUDE_ALL_FILE_FILTER = ConstantFileFilter.ALWAYS_ACCEPT;
	public static final NativeFileFilter EXCLUDE_ALL_FILE_FILTER = ConstantFileFilter.ALWAYS_DENY;
	public static final NativeFilenameFilter INCLUDE_ALL_FILENAME_FILTER = ConstantFilenameFilter.ALWAYS_ACCEPT;
	public static final NativeFilenameFilter EXCLUDE_ALL_FILENAME_FILTER = ConstantFilenameFilter.ALWAYS_DENY;

	/**
	 * A regex hex escape, so a dot in a spec matches only a literal dot after translation instead
	 * of any character.
	 */
	private final static String DOT = "\\x2E";		//.
	private final static String SLASH = "/";

	static String NATIVE_INCLUDE_ALL_FILTER;
	static String NATIVE_EXCLUDE_ALL_FILTER;

	private final static char[] INVALID_WIN_FILESPEC_CHARS = new char[]{
		'\"', '<', '>', '|'
	};
	private final static char[] INVALID_UNIX_FILESPEC_CHARS = new char[]{
	};
	private final static char[] INVALID_MAC_FILESPEC_CHARS = new char[]{
	};
	/**
	 * Chosen once per operating system in the static block; verifyCharacters binary-searches it,
	 * so it must be sorted before any filter is built.
	 */
	public static char[] INVALID_FILESPEC_CHARS;

	static {
		if(OperatingSystem.isWindows()) {	// windows environment
			INVALID_FILESPEC_CHARS = INVALID_WIN_FILESPEC_CHARS;
			NATIVE_INCLUDE_ALL_FILTER = "*";
			NATIVE_EXCLUDE_ALL_FILTER = "+";
		} else if(OperatingSystem.isLinux() || OperatingSystem.isGenericUnix()) {	// linux/unix environment
			INVALID_FILESPEC_CHARS = INVALID_UNIX_FILESPEC_CHARS;
			NATIVE_INCLUDE_ALL_FILTER = "*";
			NATIVE_EXCLUDE_ALL_FILTER = "+";
		} else if(OperatingSystem.isMac()) {	// mac environment
			INVALID_FILESPEC_CHARS = INVALID_MAC_FILESPEC_CHARS;
			NATIVE_INCLUDE_ALL_FILTER = "*";
			NATIVE_EXCLUDE_ALL_FILTER = "+";
		} else {	// other environment
			INVALID_FILESPEC_CHARS = new char[0];
			NATIVE_INCLUDE_ALL_FILTER = "*";
			NATIVE_EXCLUDE_ALL_FILTER = "+";
		}

		// Sorting is required for Arrays.binarySearch in verifyCharacters; INVALID_FILESPEC_CHARS
		// is one of the OS arrays except in the fallback case, so it may be sorted twice, which
		// does no harm.
		Arrays.sort(INVALID_WIN_FILESPEC_CHARS);
		Arrays.sort(INVALID_UNIX_FILESPEC_CHARS);
		Arrays.sort(INVALID_MAC_FILESPEC_CHARS);
		Arrays.sort(INVALID_FILESPEC_CHARS);
	}

	private final String description;
	private final String nativeFilter;
	private final String[] fileExpressions;
	private final Pattern[] filePatterns;
	private final boolean caseSensitive;
	private final boolean includeFiles;		// files are to be included
	private final boolean includeFolders;	// folders are to be included
	private final boolean systemFolders;	// system folders are to be included

	public StandardFileFilter(String description, boolean includeFiles, boolean includeFolders, boolean systemFolders, String... filespecs) {
		this.description = description;
		this.includeFiles = includeFiles;
		this.includeFolders = includeFolders;
		this.systemFolders = systemFolders;

		// Case handling follows the platform, not a parameter, so the same specs can yield
		// different expressions on different systems.
		this.caseSensitive = OperatingSystem.isCaseSensitive();
		// Expressions must be built before the patterns, because the patterns are compiled from
		// them; the native filter instead keeps the untranslated specs.
		this.fileExpressions = buildFileSpec(caseSensitive, filespecs);
		this.filePatterns = internalBuildFilePatterns(fileExpressions);
		this.nativeFilter = buildNativeFilter(filespecs);

		// accept pairs fileExpressions[i] with filePatterns[i], so both arrays must stay the same
		// length and order.
		if(fileExpressions.length != filePatterns.length) throw new IllegalStateException("Expression array length differs from pattern array length");
	}

	/**
	 * Runs on each split piece before trimming; a hit throws PatternSyntaxException at that index,
	 * which isValid catches. On platforms whose array is empty, no character is rejected.
	 */
	private static void verifyCharacters(String filespec) {
		if(filespec == null) return;
		for(int i=0; i<filespec.length(); i++) {
			int pos = Arrays.binarySearch(INVALID_FILESPEC_CHARS, filespec.charAt(i));
			if(pos >= 0) throw new PatternSyntaxException("S_F_F_Invalid_character", filespec, i);
		}
	}

	/**
	 * Joins every non-null spec with the separator, untrimmed and untranslated; e.g. ("*.txt",
	 * "*.doc") gives "*.txt;*.doc". No input yields "".
	 */
	public static String buildNativeFilter(String... filespecs) {
		if(filespecs == null || filespecs.length == 0) return "";

		StringBuilder result = new StringBuilder();
		for(String f : filespecs) {
			if(f == null) continue;
			if(!NATIVE_FILTER_SEPARATOR.equals(";")) {
				f = f.replaceAll(";", NATIVE_FILTER_SEPARATOR);
			}

			if(result.length() > 0) result.append(NATIVE_FILTER_SEPARATOR);
			result.append(f);
		}

		return result.toString();
	}

	/**
	 * Commas and semicolons both separate specs, and blank pieces are dropped. Each piece is
	 * translated glob to regex: '.' becomes the escaped dot, '?' one character, '*' ".*", and
	 * either slash '/'. Other characters are copied unchanged and keep any regex meaning, and
	 * Pattern.compile throws on malformed results. Example, case-insensitive: "*.TXT, a?.doc"
	 * yields ".*\x2etxt" and "a.\x2edoc".
	 */
	public static String[] buildFileSpec(boolean caseSensitive, String... filespecs) {
		if(filespecs == null || filespecs.length == 0) return new String[0];

		List<String> result = new ArrayList<String>(filespecs.length);
		for(String spec : filespecs) {
			if(spec == null) continue;
			for(String fs : spec.replaceAll(",", ";").split(";")) {
				verifyCharacters(fs);
				fs = fs.trim();
				if(fs.length() == 0) continue;

				StringBuilder pattern = new StringBuilder(fs.length() + 6);
				for(int i=0; i<fs.length(); i++) {
					final char c = fs.charAt(i);
					switch(c) {
						case '.':	//	$NON-NLS-1$
							pattern.append(DOT);
							break;
						case '?':	//	$NON-NLS-1$
							pattern.append(".");
							break;
						case '*':	//	$NON-NLS-1$
							pattern.append(".*");
							break;
						case '/':
						case '\\':
							pattern.append(SLASH);
							break;
						default:	//	$NON-NLS-1$
							pattern.append(c);
					}
				}

				// Lowercasing the whole regex also lowercases the hex escape to \x2e, which still
				// matches a dot; accept lowercases the names and paths it tests to match.
				String regex = caseSensitive ? pattern.toString() : pattern.toString().toLowerCase();
				Pattern.compile(regex);	// throws exception if invalid
				result.add(regex);
			}
		}

		return result.toArray(new String[result.size()]);
	}

	private static Pattern[] internalBuildFilePatterns(String... fileExpressions) {
		if(fileExpressions == null || fileExpressions.length == 0) return new Pattern[0];

		Pattern[] result = new Pattern[fileExpressions.length];
		for(int i=0; i<fileExpressions.length; i++) {
			result[i] = Pattern.compile(fileExpressions[i]);
		}

		return result;
	}

	/**
	 * Builds the patterns fresh from raw specs and holds no instance state; the single-argument
	 * overload uses the platform's case sensitivity.
	 */
	public static Pattern[] buildFilePatterns(boolean caseSensitive, String... filespecs) {
		String[] regex = buildFileSpec(caseSensitive, filespecs);
		if(regex == null || regex.length == 0) return new Pattern[0];

		Pattern[] result = new Pattern[regex.length];
		for(int i = 0; i<regex.length; i++) {
			result[i] = Pattern.compile(regex[i]);
		}

		return result;
	}

	public static Pattern[] buildFilePatterns(String... filespecs) {
		return buildFilePatterns(OperatingSystem.isCaseSensitive(), filespecs);
	}

	/**
	 * Validity is checked with case-insensitive translation; only PatternSyntaxException, from
	 * either verifyCharacters or Pattern.compile, counts as invalid.
	 */
	public static boolean isValid(String... filespecs) {
		try {
			buildFileSpec(false, filespecs);
			return true;
		} catch (PatternSyntaxException e) {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.filters.NativeFileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f) {
		// The flag gates come first: "." and ".." directories are rejected unless system folders
		// are allowed, then files or folders by their include flags. A File that is neither (e.g.
		// missing) passes these gates.
		if(!systemFolders && f.isDirectory() && (f.getName().equals(".") || f.getName().equals(".."))) return false;
		if(!includeFiles && f.isFile()) return false;
		if(!includeFolders && f.isDirectory()) return false;

		// A filter built from no usable specs accepts nothing.
		if(fileExpressions == null || fileExpressions.length == 0) return false;

		String name = caseSensitive ? f.getName() : f.getName().toLowerCase();
		name = caseSensitive ? name : name.toLowerCase();
		// Backslashes become '/' so names and paths compare with the '/' that the spec translation
		// produces.
		name = name.replaceAll("\\\\", "/");

		String abspath = f.getAbsolutePath();
		abspath = caseSensitive ? abspath : abspath.toLowerCase();
		abspath = abspath.replaceAll("\\\\", "/");

		// If canonical resolution fails, the absolute path is reused, so the path test still runs
		// once per form.
		String canpath = abspath;
		try {
			canpath = f.getCanonicalPath();
			canpath = caseSensitive ? canpath : canpath.toLowerCase();
			canpath = canpath.replaceAll("\\\\", "/");
		} catch(IOException ioe) {}

		for(int i=0; i<fileExpressions.length; i++) {
			String expr = fileExpressions[i];
			Pattern pattern = filePatterns[i];

			if(expr.indexOf('/') >= 0) {
				if(pattern.matcher(abspath).matches() || pattern.matcher(canpath).matches()) return true;
			}

			if(pattern.matcher(name).matches()) return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.filters.NativeFileFilter#isCombinedFilter()
	 */
	@Override
	public boolean isCombinedFilter() {
		// True whenever the native string contains a separator, which also happens when a single
		// spec itself contains ';'.
		return nativeFilter != null && nativeFilter.indexOf(NATIVE_FILTER_SEPARATOR) >= 0;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.filters.NativeFileFilter#getNativeFilter()
	 */
	@Override
	public String getNativeFilter() {return nativeFilter;}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.filters.NativeFileFilter#getDescription()
	 */
	@Override
	public String getDescription() {return description;}

	/**
	 * Each call returns a new adapter bound to this filter; adapters of equal filters compare
	 * equal.
	 */
	public NativeFilenameFilter getFilenameFilter() {return new StandardFilenameFilter();}

	/**
	 * This filter stays first in the combined list, followed by the given filters in order; with
	 * no filters, this filter is returned unchanged.
	 */
	public NativeFileFilter combine(NativeFileFilter... filters) {
		if(filters == null || filters.length == 0) return this;

		NativeFileFilter[] tmp = new NativeFileFilter[filters.length+1];
		tmp[0] = this;
		System.arraycopy(filters, 0, tmp, 1, filters.length);
		return new CombinedFileFilter(tmp);
	}

	@Override
	public int hashCode() {
		// Empty expressions hash to 0; equal expression arrays always hash equally, matching
		// equals.
		if(fileExpressions == null || fileExpressions.length == 0 || fileExpressions[0] == null) {
			return 0;
		}

		return Arrays.deepHashCode(fileExpressions);
	}

	@Override
	public boolean equals(Object ref) {
		if(!(ref instanceof StandardFileFilter)) return false;
		StandardFileFilter reference = (StandardFileFilter)ref;

		String[] specs = fileExpressions != null ? fileExpressions : new String[0];
		String[] refspecs = reference.fileExpressions != null ? reference.fileExpressions : new String[0];

		// Equality looks only at the translated expressions, so description and include flags are
		// ignored, and the same specs on differently case-sensitive platforms may compare unequal.
		return Arrays.deepEquals(specs, refspecs);
	}

	@Override
	public String toString() {return getDescription();}

	/**
	 * Examples: null gives "*"; "txt" and ".txt" give "*.txt"; "*.txt" is kept, since the star
	 * precedes the dot; "a.txt" is also kept, since indexOf returns -1 when no star exists.
	 */
	public static String getExtensionFilespec(String extension) {
		if(extension == null) return "*";
		extension = extension.trim();
		int dot = extension.indexOf('.');
		if(dot == 0) return "*" + extension;
		if(dot < 0) return "*." + extension;
		if(extension.indexOf('*') < dot) return extension;
		return "*" + extension;
	}

	public static StandardFileFilter getExtensionFileInstance(String description, String... extensions) {
		if(extensions == null || extensions.length == 0) throw new IllegalArgumentException("No extensions specified");

		// Converts the caller's array in place before building a files-only filter.
		for(int i=0; i<extensions.length; i++) extensions[i] = getExtensionFilespec(extensions[i]);
		return new StandardFileFilter(description, true, false, false, extensions);
	}

	/**
	 * List instances hide "." and ".."; the browse variant below differs only in showing them.
	 */
	public static StandardFileFilter getFolderListInstance(String description) {
		return new StandardFileFilter(description, false, true, false, "*");
	}

	public static StandardFileFilter getFolderBrowseInstance(String description) {
		return new StandardFileFilter(description, false, true, true, "*");
	}

	public static StandardFileFilter getFileBrowseInstance(String description, String... filters) {
		// No filters defaults to "*", so the resulting filter accepts every name that passes the
		// flag gates.
		filters = filters != null && filters.length > 0 ? filters : new String[]{"*"};
		return new StandardFileFilter(description, true, true, true, filters);
	}

	public static StandardFileFilter getFileOnlyInstance(String description, String... filters) {
		filters = filters != null && filters.length > 0 ? filters : new String[]{"*"};
		return new StandardFileFilter(description, true, false, false, filters);
	}

	public static StandardFileFilter getFolderOnlyInstance(String description, String... filters) {
		filters = filters != null && filters.length > 0 ? filters : new String[]{"*"};
		return new StandardFileFilter(description, false, true, false, filters);
	}

	public static StandardFileFilter getInstance(String description, String... filters) {
		filters = filters != null && filters.length > 0 ? filters : new String[]{"*"};
		return new StandardFileFilter(description, true, true, false, filters);
	}

	public static StandardFileFilter getExtensionBrowseInstance(String description, String... extensions) {
		// An empty extension list becomes "*" unchanged; otherwise the caller's array is converted
		// in place as in getExtensionFileInstance.
		if(extensions == null || extensions.length == 0) extensions = new String[]{"*"};
		else {
			for(int i=0; i<extensions.length; i++) extensions[i] = getExtensionFilespec(extensions[i]);
		}
		return new StandardFileFilter(description, true, true, true, extensions);
	}

	/**
	 * Returns the text from the last dot, including that dot: "archive.tar.gz" gives ".gz",
	 * "name." gives ".", and no dot gives null.
	 */
	public static String getExtension(File file) {
		if(file == null) return null;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		int slash = name.replaceAll("\\\\", "/").lastIndexOf('/');

		if(dot < 0 || dot < slash) return null;
		return name.substring(dot);
	}

	public static File setDefaultExtension(File file, String extension) {
		if(file == null || extension == null) return file;

		extension = extension.trim();
		// Leading wildcards are stripped, so "*.txt" and "?txt" reduce to ".txt" and "txt"; an
		// extension without any dot then gets one prepended.
		while(extension.length() > 0 && (extension.charAt(0) == '*' || extension.charAt(0) == '?')) {
			extension = extension.substring(1).trim();
		}

		if(extension.length() == 0 || extension.equals(".")) return file;
		if(extension.indexOf('.') < 0) extension = "." + extension;

		String existing = getExtension(file);
		// The result is built from the absolute path: "report" plus ".txt" becomes "report.txt",
		// "report." drops the extra dot, and a file that already has an extension is returned as
		// given.
		if(existing == null) return new File(file.getAbsolutePath() + extension);
		if(existing.equals(".")) return new File(file.getAbsolutePath() + extension.substring(1));
		return file;
	}

	/**
	 * Sorts the caller's array in place; names compare lowercased, so ordering ignores case on
	 * every platform.
	 */
	public static void sortByName(File[] files, boolean foldersFirst) {
		if(files == null || files.length == 0) return;

		if(foldersFirst) {
			Arrays.sort(files, new AlphaFolderFirstComparator());
		} else {
			Arrays.sort(files, new AlphaComparator());
		}
	}

	/**
	 * Older files sort first, with equal timestamps ordered by lowercased name.
	 */
	public static void sortByModfied(File[] files, boolean foldersFirst) {
		if(files == null || files.length == 0) return;

		if(foldersFirst) {
			Arrays.sort(files, new ModifiedFolderFirstComparator());
		} else {
			Arrays.sort(files, new ModifiedComparator());
		}
	}

	/**
	 * Smaller files sort first, with equal lengths ordered by lowercased name.
	 */
	public static void sortBySize(File[] files, boolean foldersFirst) {
		if(files == null || files.length == 0) return;

		if(foldersFirst) {
			Arrays.sort(files, new SizeFolderFirstComparator());
		} else {
			Arrays.sort(files, new SizeComparator());
		}
	}

	private static class AlphaFolderFirstComparator implements Comparator<File> {
		public AlphaFolderFirstComparator() {super();}
		@Override
		public int compare(File o1, File o2) {
			// When exactly one side is a directory, the directory compares smaller and so sorts
			// before the file.
			if(o1.isDirectory() ^ o2.isDirectory()) {return o1.isDirectory() ? -1 : 1;}
			return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
		}
	}

	private static class AlphaComparator implements Comparator<File> {
		public AlphaComparator() {super();}
		@Override
		public int compare(File o1, File o2) {
			return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
		}
	}

	private static class ModifiedFolderFirstComparator implements Comparator<File> {
		public ModifiedFolderFirstComparator() {super();}
		@Override
		public int compare(File o1, File o2) {
			// Same folder-first rule as the name comparator; only the key after it differs.
			if(o1.isDirectory() ^ o2.isDirectory()) {return o1.isDirectory() ? -1 : 1;}
			long diff = o1.lastModified() - o2.lastModified();
			if(diff == 0) return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			// Dividing the difference by its absolute value reduces any long gap to -1 or 1, so it
			// fits the int result without truncating magnitude.
			return (int)(diff/Math.abs(diff));
		}
	}

	private static class ModifiedComparator implements Comparator<File> {
		public ModifiedComparator() {super();}
		@Override
		public int compare(File o1, File o2) {
			long diff = o1.lastModified() - o2.lastModified();
			if(diff == 0) return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			return (int)(diff/Math.abs(diff));
		}
	}

	private static class SizeFolderFirstComparator implements Comparator<File> {
		public SizeFolderFirstComparator() {super();}
		@Override
		public int compare(File o1, File o2) {
			if(o1.isDirectory() ^ o2.isDirectory()) {return o1.isDirectory() ? -1 : 1;}
			long diff = o1.length() - o2.length();
			if(diff == 0) return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			return (int)(diff/Math.abs(diff));
		}
	}

	private static class SizeComparator implements Comparator<File> {
		public SizeComparator() {super();}
		@Override
		public int compare(File o1, File o2) {
			long diff = o1.length() - o2.length();
			if(diff == 0) return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			return (int)(diff/Math.abs(diff));
		}
	}

	/**
	 * Adapts the outer filter to the (dir, name) filename-filter form and shares its state, so any
	 * change to the outer filter's fields affects both.
	 */
	private class StandardFilenameFilter implements NativeFilenameFilter {
		private StandardFilenameFilter() {super();}

		private StandardFileFilter getFilter() {return StandardFileFilter.this;}

		public NativeFilenameFilter combine(NativeFilenameFilter... filters) {
			if(filters == null || filters.length == 0) return this;

			NativeFilenameFilter[] tmp = new NativeFilenameFilter[filters.length+1];
			tmp[0] = this;
			System.arraycopy(filters, 0, tmp, 1, filters.length);
			return new CombinedFilenameFilter(tmp);
		}

		@Override
		public boolean accept(File dir, String name) {
			if(dir != null) return StandardFileFilter.this.accept(new File(dir, name));
			// Without a directory, the name is resolved as a relative File, so path-based specs
			// see it under the working directory.
			return StandardFileFilter.this.accept(new File(name));
		}

		@Override
		public boolean isCombinedFilter() {
			return StandardFileFilter.this.nativeFilter != null && StandardFileFilter.this.nativeFilter.indexOf(
				NATIVE_FILTER_SEPARATOR) >= 0;
		}

		@Override
		public String getNativeFilter() {
			return StandardFileFilter.this.getNativeFilter();
		}

		@Override
		public int hashCode() {
			return StandardFileFilter.this.hashCode();
		}

		@Override
		public boolean equals(Object ref) {
			if(!(ref instanceof StandardFilenameFilter)) return false;

			StandardFilenameFilter reference = (StandardFilenameFilter)ref;
			// Delegates to the outer filters, so two adapters are equal exactly when their owners
			// have equal expressions.
			return StandardFileFilter.this.equals(reference.getFilter());
		}

		@Override
		public String toString() {return StandardFileFilter.this.getDescription();}
	}

	/**
	 * Wraps any native file filter, not only this class, in a filename-filter proxy; null stays
	 * null.
	 */
	public static NativeFilenameFilter toFilenameFilter(NativeFileFilter filter) {
		if(filter == null) return null;
		return new NativeFilenameFilterProxy(filter);
	}
}
