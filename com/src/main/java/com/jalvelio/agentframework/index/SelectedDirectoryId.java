/*
 * Typed identifier for a directory in a selection index; toString puts the class name before the
 * base id text.
 */
package com.jalvelio.agentframework.index;

public class SelectedDirectoryId extends IndexEntryId {
	public SelectedDirectoryId(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return "SelectedDirectoryId"+super.toString();
	}
}
