/*
 * Immutable event holding the column to sort by and whether the order is ascending, both fixed
 * when it is created.
 */
package com.jalvelio.util.gui;

import java.util.EventObject;

/**
 * Instruction to sort a table by one column, in one direction. Delivered to a SortListener.
 */
public class SortEvent extends EventObject {

	private final int column;
	private final boolean ascending;

	public SortEvent(Object source, int column, boolean ascending) {
		super(source);
		this.column = column;
		this.ascending = ascending;
	}

	public int getColumn() {
		return column;
	}

	public boolean isAscending() {
		return ascending;
	}
}
