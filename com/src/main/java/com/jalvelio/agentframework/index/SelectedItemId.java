/*
 * Typed identifier for an item in a selection index; toString puts the class name before the base
 * id text.
 */
package com.jalvelio.agentframework.index;

public class SelectedItemId extends IndexEntryId {
	public SelectedItemId(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return "SelectedItemId"+super.toString();
	}
}
