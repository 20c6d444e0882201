/*
 * Checks that loading the same parent twice into a BeanTableModel keeps two rows rather than
 * adding them again; the stub loader adds parent + "1" and parent + "2" through the listener and
 * returns null.
 */
package com.jalvelio.agentframework.selection.beantable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BeanTableModelTest {

	@Test
	void loadingTheSameParentAgainKeepsItsRows() {
		BeanTableModel<String, String> model = new BeanTableModel<>(String.class);
		model.setLoader((parent, listener, callBack) -> {
			listener.addData(false, parent, new String[] {parent + "1", parent + "2"});
			return null;
		});
		model.load("a", null);
		model.load("a", null);
		assertEquals(2, model.getRowCount());
	}
}
