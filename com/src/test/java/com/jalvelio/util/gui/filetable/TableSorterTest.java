/*
 * Checks that the sorter re-sorts rows added after a sort and drops its row mapping when cleared.
 * It also checks that column class and name follow the model column even after a column is
 * dragged.
 */
package com.jalvelio.util.gui.filetable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvelio.agentframework.TestAgent;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;

/**
 * A table of file names sorted by name column through the TableSorter.
 */
class TableSorterTest {

	@Test
	void rowsAddedAfterASortAreSortedToo() {
		TestAgent.install();
		TableSorter sorter = new TableSorter(new FileTableModel() {
			public Object getValueAt(int row, int col) {
				// Every column of a row shows the same file name, taken from the model's data
				// list.
				return data.get(row);
			}
		});
		sorter.addRow("b.txt");
		sorter.addRow("c.txt");
		sorter.sortByColumn(1, true);
		sorter.addRow("a.txt");
		// The second sort must put "a.txt" ahead of the two rows that were already sorted.
		sorter.sortByColumn(1, true);
		assertEquals("a.txt", sorter.get(0));
		assertEquals("c.txt", sorter.get(2));
	}

	private static TableSorter sorter() {
		TestAgent.install();
		return new TableSorter(new FileTableModel() {
			public Object getValueAt(int row, int col) {
				return data.get(row);
			}
		});
	}

	@Test
	void rowOfIndexFollowsTheRowsShownAfterAClear() throws Exception {
		TableSorter sorter = sorter();
		sorter.addRow("b.txt");
		sorter.addRow("a.txt");
		sorter.sortByColumn(1, true);
		sorter.clear();
		sorter.addRow("b.txt");
		sorter.addRow("a.txt");
		// After clear the rows show in the order they were added, so view row 0 and model row 0
		// are both "b.txt".
		assertEquals("b.txt", sorter.getValueAt(0, 1));
		assertEquals(0, sorter.rowOfIndex(0));
		assertEquals(0, sorter.getRowIndex(0));
	}

	@Test
	void columnClassFollowsTheModelIndexOfADraggedColumn() {
		TableSorter sorter = sorter();
		sorter.getColumnModel().moveColumn(0, 2);
		assertEquals(Icon.class, sorter.getColumnClass(0));
		assertEquals(String.class, sorter.getColumnClass(1));
		assertEquals(sorter.getColumnModel().getNamesColumn().getHeaderValue(), sorter.getColumnName(1));
	}
}
