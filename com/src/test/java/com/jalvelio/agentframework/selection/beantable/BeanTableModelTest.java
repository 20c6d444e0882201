/*
 * Tests for the bean and CSV table models. Reloading a parent must replace its rows rather than
 * add to them. A CSV column's type is read from a ":type" suffix on its name. CSV text fed in
 * pieces is parsed and then sorted on complete. A dragged column keeps its model column's
 * renderer.
 */
package com.jalvelio.agentframework.selection.beantable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.gui.Alignment;

import org.junit.jupiter.api.Test;

class BeanTableModelTest {

	@Test
	void loadingTheSameParentAgainKeepsItsRows() {
		BeanTableModel<String, String> model = new BeanTableModel<>(String.class);
		// The loader passes two rows built from the parent key to the listener in one addData
		// call, so each load of "a" yields "a1" and "a2".
		model.setLoader((parent, listener, callBack) -> {
			listener.addData(false, parent, new String[] {parent + "1", parent + "2"});
			return null;
		});
		model.load("a", null);
		model.load("a", null);
		// The result is two rows, not four: the second load of the same parent must not append to
		// the first.
		assertEquals(2, model.getRowCount());
	}

	@Test
	void csvColumnTypeComesFromTheSuffixOfItsName() {
		TestAgent.install();
		CSVTableDef def = new CSVTableDef(new String[] {"Qty:int"}, null, null);
		// The type argument here is null, so Double can only come from the ":double" suffix.
		def.addColumn("Price:double", "", null, true, -1, false, null);
		assertEquals(Integer.class, def.getColumnDataType(0));
		assertEquals(Double.class, def.getColumnDataType(1));
	}

	@Test
	void csvTextStreamedInChunksIsSortedOnComplete() throws Exception {
		TestAgent.install();
		CsvTable<String> table = new CsvTable<>(null);
		CsvTableModel<String> model = table.getModel();
		model.setCSVColumnModel(new CSVTableDef(new String[] {"Name"}, null, null));
		model.setSortColumn(0, true);
		// The first chunk holds two lines and "a" comes in a later call, so the rows are in order
		// only after complete.
		table.addText("b\nc");
		table.addText("a");
		table.complete();
		assertEquals("a", model.get(0).getCSVItem(0));
		assertEquals("c", model.get(2).getCSVItem(0));
	}

	@Test
	void movedColumnIsDrawnWithItsOwnRenderer() throws Exception {
		TestAgent.install();
		CsvTable<String> table = new CsvTable<>(null);
		CsvTableModel<String> model = table.getModel();
		CSVTableDef def = new CSVTableDef();
		def.addColumn("Name", "Name", String.class, true, -1, false, Alignment.LEFT);
		def.addColumn("Size", "Size", Integer.class, true, -1, false, Alignment.RIGHT);
		model.setCSVColumnModel(def);
		table.setModel(model);
		table.addText("a,1");
		// the user drags the Name header behind Size
		BeanTable<String, CsvItem> view = table.getTable();
		view.moveColumn(0, 1);
		assertSame(model.getColumn(0).getCellRenderer(), view.getCellRenderer(0, 1));
		assertSame(model.getColumn(1).getCellRenderer(), view.getCellRenderer(0, 0));
	}
}
