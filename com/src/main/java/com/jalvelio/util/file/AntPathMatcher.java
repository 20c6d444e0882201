/*
 * Extends Spring's AntPathMatcher so that patterns held as arrays of parts can be matched. The
 * parts are joined with the separator into one pattern string. That string goes to the inherited
 * doMatch, together with the path with its leading separators stripped.
 */
package com.jalvelio.util.file;

/**
 * Ant-style path matching ("*", "?" and "**") on Spring's matcher, for patterns held as parts
 * (the pattern split at the separator) and for paths given as text or as parts. Leading separators
 * of a path are ignored, so "/home/a" matches the pattern parts {"home", "*"}.
 */
public class AntPathMatcher extends org.springframework.util.AntPathMatcher implements PathMatcher {

	/**
	 * Own copy of the separator, used by join and stripLeadingSeparators, because the superclass
	 * keeps its field private.
	 */
	private String pathSeparator = DEFAULT_PATH_SEPARATOR;

	@Override
	public void setPathSeparator(String pathSeparator) {
		super.setPathSeparator(pathSeparator);
		// Same null fallback as the superclass, so both copies stay equal.
		this.pathSeparator = (pathSeparator != null ? pathSeparator : DEFAULT_PATH_SEPARATOR);
	}

	/**
	 * @return the path's parts between separators, without empty parts
	 */
	public String[] extractPartsForPath(String path) {
		return tokenizePath(path);
	}

	/**
	 * @return true if the whole path matches the pattern
	 */
	public boolean match(String[] patternParts, String path) {
		return doMatch(join(patternParts), stripLeadingSeparators(path), true, null);
	}

	/**
	 * @param pathParts the path's parts, which are matched
	 * @param path the same path as text
	 * @return true if the whole path matches the pattern
	 */
	public boolean match(String[] patternParts, String[] pathParts, String path) {
		// The path parts are rejoined with the separator before matching; e.g. {"home", "a"}
		// becomes "home/a".
		return doMatch(join(patternParts), stripLeadingSeparators(join(pathParts)), true, null);
	}

	/**
	 * @param pathParts the path's parts, which are matched
	 * @param path the same path as text
	 * @return true if the path matches the pattern or may be an ancestor of a path that does
	 */
	public boolean submatch(String[] patternParts, String[] pathParts, String path) {
		// fullMatch false also accepts a path that could still grow into a match: pattern {"home",
		// "*", "docs"} against parts {"home"} gives true.
		return doMatch(join(patternParts), stripLeadingSeparators(join(pathParts)), false, null);
	}

	private String join(String[] parts) {
		return String.join(pathSeparator, parts);
	}

	private String stripLeadingSeparators(String path) {
		// Removes every leading separator, so "//home" becomes "home". The joined pattern has no
		// leading separator, and the parent matcher rejects a path whose leading separator differs
		// from the pattern's.
		while (path.startsWith(pathSeparator)) {
			path = path.substring(pathSeparator.length());
		}
		return path;
	}
}
