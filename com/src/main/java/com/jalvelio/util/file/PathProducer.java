/*
 * Builds a path string from a pattern and a target string.
 */
package com.jalvelio.util.file;

public interface PathProducer {
	
	public String producePath(String pattern, String target);

}
