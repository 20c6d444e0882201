/*
 * Wraps a FileFilter or a FilenameFilter as a selection rule that returns a fixed NodeFlag set
 * when the filter accepts a file, and null otherwise. Constructors without a priority derive it
 * from the flags through NodeFlag.getPreferredPriority, and those without flags use
 * getDefaultFlags(false). The stored definition is the given text, else the native filter string,
 * else a question mark. Node input is handled only for FileProxy nodes, whose File goes to the
 * same filter.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.selection.filters.NativeFileFilter;
import com.jalvelio.agentframework.selection.filters.NativeFilenameFilter;
import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Set;

public class SimpleFileSelectionRule extends AbstractSelectionRule implements FileSelectionRule {
	private final int priority;
	private final String name;
	private final String definition;
	private final FileFilter filter;
	private final Set<NodeFlag> selection;
	
	public SimpleFileSelectionRule(String name, String definition, FileFilter filter) {
		// Flags are set first because the priority is derived from them.
		this.selection = getDefaultFlags(false);
		this.priority = NodeFlag.getPreferredPriority(this.selection); 
		this.name = name;
		this.definition = getDefinition(definition, filter);
		this.filter = filter;
		// The check runs after the fields are assigned, so a null filter fails here even though
		// getDefinition already accepted it.
		if(null == filter || null == selection) {
			throw new IllegalArgumentException("Filter and Selection parameters must be specified");
		}
	}

	public SimpleFileSelectionRule(String name, String definition) {
		// The filter is built by StandardFileFilter.getFileOnlyInstance from the name and the
		// definition text.
		this(name, definition, StandardFileFilter.getFileOnlyInstance(name, definition));
	}
	
	/**
	 * Takes priority and flags as given, with nothing derived from the flags.
	 */
	public SimpleFileSelectionRule(int priority, String name, String definition, FileFilter filter, Set<NodeFlag> selection) {
		this.priority = priority; 
		this.name = name;
		this.definition = getDefinition(definition, filter);
		this.filter = filter;
		this.selection = selection;
		if(null == filter || null == selection) {
			throw new IllegalArgumentException("Filter and Selection parameters must be specified");
		}
	}

	public SimpleFileSelectionRule(int priority, String name, String definition, Set<NodeFlag> selection) {
		this(priority, name, definition, StandardFileFilter.getFileOnlyInstance(name, definition), selection);
	}
	
	public SimpleFileSelectionRule(String name, String definition, FilenameFilter filter, Set<NodeFlag> selection) {
		this.selection = null != selection ? selection : getDefaultFlags(false);
		this.priority = NodeFlag.getPreferredPriority(this.selection); 
		this.name = name;
		this.definition = getDefinition(definition, filter);
		// The FilenameFilter is adapted to FileFilter so apply can call accept(File) in every
		// case.
		this.filter = new FilenameFilterWrapper(filter);
		if(null == filter || null == selection) {
			throw new IllegalArgumentException("Filter and Selection parameters must be specified");
		}
	}

	public SimpleFileSelectionRule(String name, String definition, FilenameFilter filter) {
		this(name, definition, filter, getDefaultFlags(false));
	}
	
	/**
	 * Example: a blank definition with a NativeFileFilter yields getNativeFilter(); a blank
	 * definition with any other filter, or with null, yields "?".
	 */
	private static String getDefinition(String definition, FileFilter filter) {
		if(StringUtils.hasText(definition)) {
			return definition;
		}
		if(filter instanceof NativeFileFilter) {
			return ((NativeFileFilter)filter).getNativeFilter();
		}
		return "?";
	}

	private static String getDefinition(String definition, FilenameFilter filter) {
		if(StringUtils.hasText(definition)) {
			return definition;
		}
		if(filter instanceof NativeFilenameFilter) {
			return ((NativeFilenameFilter)filter).getNativeFilter();
		}
		return "?";
	}

	
	public FileFilter getFileFilter() {
		return filter;
	}
	
	public Set<NodeFlag> apply(File file) {
		if(null == filter) {
			return null;
		}
		// The same selection set object is returned on every match.
		return filter.accept(file) ? selection : null;
	}
	
	public Set<NodeFlag> apply(SelectionNode node) {
		// Nodes that are not FileProxy, and proxies with no File, never match.
		if(!(node instanceof FileProxy)) {
			return null;
		}
		File file = ((FileProxy)node).getFile();
		if(null == file) {
			return null;
		}
		return filter.accept(file) ? selection : null;
	}

	public String getDefinition() {
		return definition;
	}

	public String getCustomRule() {
		return null;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isHidden() {
		return false;
	}

	public Set<NodeFlag> getSelectionFlags() {
		return selection;
	}
	
	private static class FilenameFilterWrapper implements FileFilter {
		private final FilenameFilter filter;
		
		public FilenameFilterWrapper(FilenameFilter filter) {
			this.filter = filter;
		}

		/**
		 * Splits the file into its parent folder and its last name segment, the two arguments
		 * FilenameFilter.accept expects; for a root path the parent is null.
		 */
		public boolean accept(File file) {
			return filter.accept(file.getParentFile(), file.getName());
		}
	}
}
