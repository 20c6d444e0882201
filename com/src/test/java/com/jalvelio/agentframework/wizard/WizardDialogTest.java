/*
 * Drives a WizardDialog with a three-page PageFactory through its Next and Back buttons on the
 * Swing event thread, and checks which page shows, the button labels and states, and what the
 * factory hears when the last page is finished. Pages records the titles passed to finished and
 * whether canceled was called; title finds the current page by searching the dialog for a showing
 * label. All Swing work goes through onEdt, and the dialog is disposed in finally even when a
 * check fails.
 */
package com.jalvelio.agentframework.wizard;

import static com.jalvelio.util.gui.SwingTests.find;
import static com.jalvelio.util.gui.SwingTests.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The wizard dialog with a three-page factory: stepped with its Next and Back buttons, the last
 * page finished, and the finished path reported to the factory.
 */
class WizardDialogTest {

	/** Makes "Page 1", "Page 2", "Page 3"; the third is the last. */
	private static class Pages implements PageFactory {
		/**
		 * Titles of the pages passed to finished, in order; empty until the last page is finished.
		 */
		final List<String> finished = new ArrayList<>();
		boolean canceled;

		public void setParent(Component parent) {
		}

		public boolean isLastPage(List<WizardPage> pages) {
			// The list holds the pages created so far, so the third page created is the last.
			return pages.size() == 3;
		}

		public int getPageCount() {
			return 3;
		}

		public WizardPage createNextPage(List<WizardPage> pages) {
			// Pages are numbered from the list's size before the new page is added: the first call
			// sees 0 and makes Page 1.
			WizardPage page = new WizardPage("Page " + (pages.size() + 1), null) {
			};
			page.add(new JLabel("Content of page " + (pages.size() + 1)));
			return page;
		}

		public Action getCancelAction(JComponent parent, Action defaultAction, List<WizardPage> pages) {
			// Returning the default action keeps the wizard's own cancel behaviour.
			return defaultAction;
		}

		public void canceled(List<WizardPage> pages) {
			canceled = true;
		}

		public void finished(List<WizardPage> pages) {
			for (WizardPage p : pages) {
				finished.add(p.getTitle());
			}
		}
	}

	/** The text of the showing label with the current page's title ("Page n"). */
	private static String title(Component c) {
		// String.valueOf turns a null label text into text that fails the check; only showing
		// labels count, and the content label starts with "Content of page", so it never matches.
		if (c instanceof JLabel && c.isShowing() && String.valueOf(((JLabel) c).getText()).startsWith("Page ")) {
			return ((JLabel) c).getText();
		}
		// Searches depth first and returns the first match found.
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				String result = title(child);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Test
	void stepsNextAndBackAndReportsFinished() throws Exception {
		Pages pages = new Pages();
		WizardDialog dialog = onEdt(() -> {
			WizardDialog result = new WizardDialog((JFrame) null, "wizard.test", pages);
			// the wizard is modal; shown modeless here so that the test goes on
			result.setModal(false);
			result.setVisible(true);
			return result;
		});
		try {
			// find locates the WizardContainer inside the dialog by its class.
			WizardContainer wizard = find(dialog, null, WizardContainer.class);
			JButton next = wizard.getNextBtn();
			JButton back = wizard.getBackBtn();
			onEdt(() -> {
				assertEquals("Page 1", title(dialog));
				assertEquals("Next", next.getText());
				// Back is disabled on the first page.
				assertFalse(back.isEnabled());

				next.doClick();
				assertEquals("Page 2", title(dialog));
				assertTrue(back.isEnabled());
				back.doClick();
				assertEquals("Page 1", title(dialog));
				assertFalse(back.isEnabled());
				// Going back drops the second page from the path, leaving one.
				assertEquals(1, wizard.getPath().size());

				next.doClick();
				next.doClick();
				assertEquals("Page 3", title(dialog));
				// On the last page Next reads Finish, and finished has not been called before it
				// is clicked.
				assertEquals("Finish", next.getText());
				assertTrue(pages.finished.isEmpty());

				next.doClick();
				return null;
			});
			// Clicking Finish reported all three pages in order and closed the dialog without
			// calling canceled.
			assertEquals(List.of("Page 1", "Page 2", "Page 3"), pages.finished);
			assertFalse(pages.canceled);
			// isDisplayable is read on the event thread as well.
			assertFalse(onEdt(() -> dialog.isDisplayable()));
		} finally {
			onEdt(() -> dialog.dispose());
		}
	}
}
