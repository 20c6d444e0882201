/*
 * Kinds of nodes in the backup selection tree, with groupings for file system and plugin kinds and
 * a mapping from arbitrary objects to a kind.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.util.file.FileUtils;

import java.io.File;

public enum BackupTreeNodeType {
	SET, COMPUTER, VOLUME, NETWORK, FOLDER, FILE, PLUGIN, PLUGIN_NODE, PLUGIN_ITEM, LOG, SCHEDULE;

	public boolean isFileSystemObject() {
		switch (this) {
		case VOLUME:
		case NETWORK:
		case FOLDER:
		case FILE:
			return true;
		default:
			return false;
		}
	}

	public boolean isFileOrFolder() {
		switch (this) {
		case FOLDER:
		case FILE:
			return true;
		default:
			return false;
		}
	}

	public boolean isPluginRelated() {
		switch (this) {
		case PLUGIN:
		case PLUGIN_NODE:
		case PLUGIN_ITEM:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Checks run in order: a kind passes through, a tree node reports its own kind, and a Plugin
	 * maps to PLUGIN. A directory maps to VOLUME or FOLDER, any other File to FILE, including one
	 * that does not exist, and null or any other object returns null.
	 */
	public static BackupTreeNodeType getInstance(Object data) {
		if (data instanceof BackupTreeNodeType) return (BackupTreeNodeType)data;
		if (data instanceof BackupTreeNode) return ((BackupTreeNode)data).getNodeType();
		if (data instanceof Plugin) return PLUGIN;
		if (data instanceof File) {
			File f = (File)data;
			if (f.isDirectory()) {
				if (FileUtils.isVolume(f.getAbsolutePath())) return VOLUME;
				return FOLDER;
			}
			return FILE;
		}                
		return null;
	}
}
