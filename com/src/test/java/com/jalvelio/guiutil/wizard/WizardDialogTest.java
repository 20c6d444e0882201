/*
 * Builds a one-step wizard dialog on the event dispatch thread and checks that the panel's Next
 * button exists and is the dialog's default button, so Enter triggers it.
 */
package com.jalvelio.guiutil.wizard;

import static com.jalvelio.util.gui.SwingTests.onEdt;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jalvelio.agentframework.locale.AppLocale;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class WizardDialogTest {

	@Test
	void suppliedPanelIsSetUp() throws Exception {
		DefaultWizardIterator iterator = new DefaultWizardIterator();
		iterator.addStep(new WizardStep() {
			public boolean isComplete() { return true; }
			protected void initPanel() { panel = new JPanel(); }
			public String getHelp() { return null; }
		});
		WizardPanel panel = new WizardPanel(iterator, AppLocale.getCurrent().getMainRes());
		WizardDialog dialog = onEdt(() -> new WizardDialog((JFrame) null, iterator, panel));
		try {
			onEdt(() -> {
				assertNotNull(panel.nextButton);
				assertSame(panel.nextButton, dialog.getRootPane().getDefaultButton());
				return null;
			});
		} finally {
			// The dialog is disposed in finally, also on the event thread, so its window is
			// released even when an assertion fails.
			onEdt(() -> dialog.dispose());
		}
	}
}
