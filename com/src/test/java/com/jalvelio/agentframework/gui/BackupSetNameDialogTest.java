/*
 * Drives the two backup set name dialogs on the Swing event thread through the onEdt, find and
 * waitFor helpers. The first test gives NewBackupSetDialog a proxy manager that records created
 * names and shows the dialog non-modal. A blank name must create nothing, and a valid one must
 * create exactly one set and close the dialog. The second runs the modal BackupSetNameDlg.editName
 * on another thread: an over-long name must be refused through an Error message box before a valid
 * name is accepted.
 */
package com.jalvelio.agentframework.gui;

import static com.jalvelio.util.gui.SwingTests.find;
import static com.jalvelio.util.gui.SwingTests.onEdt;
import static com.jalvelio.util.gui.SwingTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.selection.BackupSetManagerI;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The dialogs that ask for a backup set name refuse an empty name and take a valid one.
 */
class BackupSetNameDialogTest {

	@Test
	void newBackupSetDialogCreatesOnlyNamedSet() throws Exception {
		List<String> created = new ArrayList<>();
		// listBackupSets returns a list holding only Default, and createBackupSet records the name
		// and returns an id with the given UUID and number 1; any other call throws, so an
		// unexpected manager call fails the test.
		BackupSetManagerI manager = (BackupSetManagerI) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {BackupSetManagerI.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "listBackupSets":
							return new BackupSetList(new BackupSetId(UUID.randomUUID(), 0, "Default"));
						case "createBackupSet":
							created.add((String) args[0]);
							return new BackupSetId((UUID) args[1], 1, (String) args[0]);
						default:
							throw new UnsupportedOperationException(method.getName());
					}
				});
		NewBackupSetDialog dialog = onEdt(() -> {
			NewBackupSetDialog result = new NewBackupSetDialog((JFrame) null, manager);
			// Non-modal, so setVisible returns and the test goes on working on the event thread.
			result.setModal(false);
			result.setVisible(true);
			return result;
		});
		try {
			JTextField name = find(dialog, null, JTextField.class);
			JButton ok = dialog.getRootPane().getDefaultButton();
			onEdt(() -> {
				assertEquals("Create new backup set", dialog.getTitle());
				assertEquals("OK", ok.getText());
				assertFalse(ok.isEnabled());
				// Blank text keeps OK disabled, so the doClick does nothing: no set is created,
				// the dialog stays open and it has no result.
				name.setText("   ");
				ok.doClick();
				assertTrue(created.isEmpty());
				assertTrue(dialog.isShowing());
				assertNull(dialog.getBackupSet());

				name.setText("Documents");
				assertTrue(ok.isEnabled());
				ok.doClick();
				return null;
			});
			assertEquals(List.of("Documents"), created);
			assertEquals("Documents", dialog.getBackupSet().getName());
			// After the valid OK the dialog has been disposed, so it is no longer displayable.
			assertFalse(onEdt(() -> dialog.isDisplayable()));
		} finally {
			onEdt(() -> dialog.dispose());
		}
	}

	@Test
	void nameDialogRefusesEmptyAndTooLongNames() throws Exception {
		JDialog owner = onEdt(() -> new JDialog());
		BackupSetNameDlg dialog = onEdt(() -> new BackupSetNameDlg(owner, List.of("Default"), "B_S_Rename_backup_set"));
		// editName shows the modal dialog and waits until it is closed
		CompletableFuture<String> edited = CompletableFuture.supplyAsync(() -> dialog.editName(""));
		try {
			waitFor("name dialog", () -> dialog.isShowing());
			JTextField name = find(dialog, null, JTextField.class);
			JButton ok = dialog.getRootPane().getDefaultButton();
			onEdt(() -> {
				assertEquals("Rename backup set", dialog.getTitle());
				name.setText(" ");
				assertFalse(ok.isEnabled());
				// The over-long name is not refused while typing; the refusal comes only when OK
				// is pressed.
				name.setText("A name that is longer than thirty characters");
				return null;
			});
			// the refusal is shown in a modal message box
			SwingUtilities.invokeLater(ok::doClick);
			waitFor("error message", () -> showingMessage() != null);
			onEdt(() -> {
				JOptionPane message = find(showingMessage(), null, JOptionPane.class);
				assertEquals("Please enter a backup set name of 1 to 30 characters.", message.getMessage());
				showingMessage().dispose();
				return null;
			});
			// Closing the message leaves the name dialog open and editName still waiting.
			assertTrue(onEdt(() -> dialog.isShowing()));
			assertFalse(edited.isDone());

			onEdt(() -> {
				name.setText("Photos");
				ok.doClick();
				return null;
			});
			assertEquals("Photos", edited.get());
		} finally {
			onEdt(() -> {
				dialog.dispose();
				owner.dispose();
				return null;
			});
		}
	}

	/** The showing error message box, a dialog other than the name dialog. */
	private static JDialog showingMessage() {
		// isShowing keeps only open windows, and the title Error tells the message box apart from
		// the name dialog.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && "Error".equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}
}
