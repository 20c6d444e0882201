/*
 * Maps a file, a FileInfo or a SelectionNode to a set of NodeFlag values. It tries the rules in
 * priority order and returns the flags of the first rule that gives a non-empty set, or null when
 * none does. Path rules get a shared AntParserPath, file rules get the File, and other rules get a
 * SelectionNode. Matched flags are then normalised: type flags and PERSISTENT are dropped, and
 * FILE or FOLDER plus derived markers are added.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.selection.nodes.FileSystemNode;
import com.jalvelio.util.file.FileInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SelectionRuleBook {
	private final SelectionNode parent;
	private final List<SelectionRule> rules;
	
	/**
	 * Collections.sort reorders the given list in place, so the caller's list takes on this
	 * priority order; a null or one-element list is left as is.
	 */
	public SelectionRuleBook(SelectionNode parent, List<SelectionRule> rules) {
		this.parent = parent;
		this.rules = rules;
		if(null != this.rules && this.rules.size() > 1) {
			Collections.sort(this.rules, SelectionRule.PRIORITY_COMPARATOR);
		}
	}

	public Set<NodeFlag> apply(File file) {
		if(null == rules || rules.size() == 0) {
			return null;
		}
		Set<NodeFlag> result = null;
		SelectionNode applyNode = null;
		// Built only when the first PathSelectionRule is reached and then reused by later path
		// rules, just as applyNode is reused by other rules.
		PathSelectionRule.AntParserPath path = null; 
		final boolean isFolder = file.isDirectory();
		// Only folders may match with PARTIAL: for a plain file, a result holding PARTIAL is
		// skipped and the next rule is tried. For example, {INCLUDED, PARTIAL} falls through for a
		// file but is returned for a folder.
		final boolean lookForPartial = isFolder;
		final Logger logger = Logger.getLogger(SelectionRuleBook.class);
		final boolean debugged = logger.isDebugEnabled();

		for(SelectionRule rule : rules) {
			if(rule instanceof PathSelectionRule) {
				if(null == path) {
					path = new PathSelectionRule.AntParserPath(file);
				}
				result = ((PathSelectionRule)rule).apply(path);
			} else if(rule instanceof FileSelectionRule) {
				result = ((FileSelectionRule)rule).apply(file);
			} else {
				if(null == applyNode) {
					applyNode = new FileSystemNode(parent, file);
				}
				result = rule.apply(applyNode);
			}
			if(null != result && result.size() > 0) {
				boolean allow = false;
				if(lookForPartial) {
					allow = true;
				} else {
					allow = !result.contains(NodeFlag.PARTIAL);
				}
				if(allow) {
					if(debugged) {
						logger.debug("Rule \"" + rule + "\" applies to \"" + file + "\"");
					}
					// Type flags follow the file kind, not the rule, so they are stripped here and
					// FILE or FOLDER is added back below.
					result = NodeFlag.removeNodeTypeFlags(result);
					result.remove(NodeFlag.PERSISTENT);
					// GlobalFileSelectionRule matches are the only ones returned without
					// FILTER_APPLIED.
					if(!(rule instanceof GlobalFileSelectionRule)) {
						result.add(NodeFlag.FILTER_APPLIED);
					}
					if(isFolder) {
						result.add(NodeFlag.FOLDER);
					} else {
						result.add(NodeFlag.FILE);
						result.add(NodeFlag.CALC_DOWNSTREAM);
					}
					if(result.contains(NodeFlag.PROFILED) && result.contains(NodeFlag.INCLUDED)) {
						result.add(NodeFlag.SOME_PROFILED_FILTER);
					}
					return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same matching and flag steps as apply(File), with the directory test taken from info;
	 * info.getFile() is called only inside the loop, so an empty rule list never reaches it.
	 */
	public Set<NodeFlag> apply(FileInfo info) {
		if(null == rules || rules.size() == 0) {
			return null;
		}
		Set<NodeFlag> result = null;
		SelectionNode applyNode = null;
		File file = null;
		PathSelectionRule.AntParserPath path = null; 
		final boolean isFolder = info.isDirectory();
		final boolean lookForPartial = isFolder;
		final Logger logger = Logger.getLogger(SelectionRuleBook.class);
		final boolean debugged = logger.isDebugEnabled();

		for(SelectionRule rule : rules) {
			if(null == file) {
				file = info.getFile();
			}
			if(rule instanceof PathSelectionRule) {
				if(null == path) {
					path = new PathSelectionRule.AntParserPath(file);
				}
				result = ((PathSelectionRule)rule).apply(path);
			} else if(rule instanceof FileSelectionRule) {
				result = ((FileSelectionRule)rule).apply(file);
			} else {
				if(null == applyNode) {
					applyNode = new FileSystemNode(parent, file);
				}
				result = rule.apply(applyNode);
			}
			if(null != result && result.size() > 0) {
				boolean allow = false;
				if(lookForPartial) {
					allow = true;
				} else {
					allow = !result.contains(NodeFlag.PARTIAL);
				}
				if(allow) {
					if(debugged) {
						logger.debug("Rule \"" + rule + "\" applies to \"" + file + "\"");
					}
					result = NodeFlag.removeNodeTypeFlags(result);
					result.remove(NodeFlag.PERSISTENT);
					if(!(rule instanceof GlobalFileSelectionRule)) {
						result.add(NodeFlag.FILTER_APPLIED);
					}
					if(isFolder) {
						result.add(NodeFlag.FOLDER);
					} else {
						result.add(NodeFlag.FILE);
						result.add(NodeFlag.CALC_DOWNSTREAM);
					}
					if(result.contains(NodeFlag.PROFILED) && result.contains(NodeFlag.INCLUDED)) {
						result.add(NodeFlag.SOME_PROFILED_FILTER);
					}
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the file overloads, any non-empty result is accepted, PARTIAL included, and type
	 * flags come from node.getNodeTypeAttributes(). FILTER_APPLIED is always added here, and
	 * CALC_DOWNSTREAM only for BackupTreeNodeType.FILE nodes.
	 */
	public Set<NodeFlag> apply(SelectionNode node) {
		if(null == rules || rules.size() == 0) {
			return null;
		}
		Set<NodeFlag> result = null;
		// Only a FileProxy node supplies a File; for any other node, every rule is applied to the
		// node itself.
		File file = node instanceof FileProxy ? ((FileProxy)node).getFile() : null;
		PathSelectionRule.AntParserPath path = null; 
		for(SelectionRule rule : rules) {
			if(null != file) {
				if(rule instanceof PathSelectionRule) {
					if(null == path) {
						path = new PathSelectionRule.AntParserPath(file);
					}
					result = ((PathSelectionRule)rule).apply(path);
				} else if(rule instanceof FileSelectionRule) {
					result = ((FileSelectionRule)rule).apply(file);
				} else {
					result = rule.apply(node);
				}
			} else {
				result = rule.apply(node);
			}
			if(null != result && result.size() > 0) {
				result = NodeFlag.removeNodeTypeFlags(result);
				result.addAll(node.getNodeTypeAttributes());
				result.remove(NodeFlag.PERSISTENT);
				result.add(NodeFlag.FILTER_APPLIED);
				if(node.getNodeType() == BackupTreeNodeType.FILE) {
					result.add(NodeFlag.CALC_DOWNSTREAM);
				}
				return result;
			}
		}
		return null;
	}
	
	/**
	 * One rule per line, separated by CRLF, in priority order.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		for(SelectionRule rule : rules) {
			if(result.length() > 0) {
				result.append("\r\n");
			}
			result.append(rule.toString());
		}
		return result.toString();
	}
}
