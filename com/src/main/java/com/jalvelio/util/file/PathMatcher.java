/*
 * Tests paths against patterns and extracts the part a pattern matched.
 */
package com.jalvelio.util.file;

public interface PathMatcher {
	
	public boolean isPattern(String path);
	
	public boolean match(String pattern, String path);
	
	public String extractPathWithinPattern(String pattern, String path);

}
