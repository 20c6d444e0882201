package com.jalvelio.agentframework.gui.backupselectiontree;

import static com.jalvelio.util.gui.SwingTests.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.selection.beantable.BeanTable;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The action table model adds action columns to a bean table; a click on an action cell runs the
 * action.
 */
class ActionTableModelTest {

	@Test
	void clickOnAnActionCellRunsTheAction() throws Exception {
		TestAgent.install();
		List<ActionEvent> runs = new CopyOnWriteArrayList<>();
		onEdt(() -> {
			ActionTableModel<String> model = new ActionTableModel<>(String.class);
			BeanTable<Void, String> table = new BeanTable<>(String.class, model);
			model.addAction("stop", "Stop", null, runs::add);
			model.addData(false, new String[] {"first", "second"});
			table.setRowSelectionInterval(1, 1);
			// a click on the item column, then one on the action column of the selected row
			for (int column = 0; column < 2; column++) {
				Rectangle cell = table.getCellRect(1, column, true);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false,
						MouseEvent.BUTTON1));
			}
		});
		assertEquals(1, runs.size());
		assertEquals("second", runs.get(0).getSource());
		assertEquals("stop", runs.get(0).getActionCommand());
	}
}
