/*
 * Runs a Swing wizard: the template shows the current page, and its buttons are bound to actions
 * calling help, prev, next, finish and cancel. Pages come one at a time from the PageFactory and
 * pile up in path, whose last entry is current. Each move runs the pages' onExit and onEnter, sets
 * the next-or-finish button and notifies listeners.
 */
package com.jalvelio.agentframework.wizard;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.HelpFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class WizardContainer extends JPanel implements WizardController {

	private static final Logger log = Logger.getLogger(WizardContainer.class);

	/**
	 * Visited pages in order; the last entry is the current page. Empty until the first next().
	 */
	private final List<WizardPage> path = new LinkedList<WizardPage>();
	private final List<WizardListener> listeners = new LinkedList<WizardListener>();
	private WizardPageTemplate template = null;
	private final PageFactory factory;

	private HelpFrame helpFrame;

	private final JButton helpBtn;
	private final JButton backBtn;
	private final JButton nextBtn;
	private final JButton cancelBtn;

	/**
	 * Creates the help frame on first use, points it at the current page's help, then shows or
	 * hides it.
	 */
	private final AbstractAction helpAction = new AbstractAction(Shortcuts
			.$S("Help")) {

		{
			setEnabled(true);
			putValue(Action.MNEMONIC_KEY, (int) Shortcuts.$char("Help_Mnemonic",
					'H'));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			initHelp();
			setHelp();
			toggleHelp();
		}
	};

	/**
	 * Disabled at start because there is no earlier page; next() enables it once the path holds
	 * two pages.
	 */
	private final AbstractAction backAction = new AbstractAction(Shortcuts
			.$S("Back")) {

		{
			setEnabled(false);
			putValue(Action.MNEMONIC_KEY, (int) Shortcuts.$char("Back_Mnemonic",
					'B'));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			prev();
		}
	};

	private final AbstractAction nextAction = new AbstractAction(Shortcuts
			.$S("Next")) {

		{
			setEnabled(true);
			putValue(Action.MNEMONIC_KEY, (int) Shortcuts.$char("Next_Mnemonic",
					'N'));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			next();
		}
	};

	/**
	 * Put on the next button in place of nextAction whenever the factory says the path has reached
	 * the last page.
	 */
	private final AbstractAction finishAction = new AbstractAction(Shortcuts
			.$S("FINISH")) {

		{
			setEnabled(true);
			putValue(Action.MNEMONIC_KEY, (int) Shortcuts.$char("FINISH_Mnemonic",
					'F'));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			finish();
		}
	};

	private final AbstractAction cancelAction = new AbstractAction(Shortcuts
			.$S("Cancel")) {

		{
			setEnabled(true);
			putValue(Action.MNEMONIC_KEY, (int) Shortcuts.$char("Cancel_Mnemonic",
					'C'));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	};

	public WizardContainer(final PageFactory factory,
			final WizardPageTemplate template) {
		this.factory = factory;
		this.template = template;
		helpBtn = template.getHelpButton();
		backBtn = template.getBackButton();
		nextBtn = template.getNextButton();
		cancelBtn = template.getCancelButton();
		initComponents();
	}

	private void initComponents() {
		helpBtn.setAction(helpAction);
		backBtn.setAction(backAction);
		nextBtn.setAction(nextAction);
		// The factory may wrap or replace the default cancel action; path is still empty here, so
		// next() asks again.
		cancelBtn.setAction(factory.getCancelAction(this, cancelAction, path));

		setLayout(new BorderLayout());
		add(template, BorderLayout.CENTER);

	}

	@Override
	public JButton getHelpBtn() {
		return helpBtn;
	}

	@Override
	public JButton getBackBtn() {
		return backBtn;
	}

	@Override
	public JButton getNextBtn() {
		return nextBtn;
	}

	@Override
	public JButton getCancelBtn() {
		return cancelBtn;
	}

	/**
	 * @return the backAction
	 */
	@Override
	public Action getBackAction() {
		return backAction;
	}

	/**
	 * @return the nextAction
	 */
	@Override
	public Action getNextAction() {
		return nextAction;
	}

	@Override
	public Action getCancelAction() {
		return cancelAction;
	}

	@Override
	public Action getFinishAction() {
		return finishAction;
	}

	/**
	 * Reads the last page of path, so it needs at least one page once a help frame exists; a null
	 * help string shows an error dialog instead.
	 */
	@Override
	public void setHelp() {
		if (helpFrame != null) {
			log.debug("Updating help");
			String help = path.get(path.size() - 1).getHelp();
			System.out.println(help);
			if (help == null) {
				JOptionPane.showMessageDialog(WizardContainer.this,
						Shortcuts.$S("W_D_No_Help_Available"),
						Shortcuts.$S("W_D_No_Help"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				helpFrame.setLink(help);
			}
		}
	}

	/**
	 * Only a JDialog or JFrame root can own the help frame; otherwise helpFrame stays null and
	 * help does nothing.
	 */
	private void initHelp() {
		if (helpFrame == null) {
			Component p = SwingUtilities.getRoot(WizardContainer.this);
			if (p instanceof JDialog) {
				helpFrame = new HelpFrame((JDialog) p);
			} else if (p instanceof JFrame) {
				helpFrame = new HelpFrame((JFrame) p);
			} else {
				System.err.println("Couldn't use parent component: "
						+ p.toString());
			}
		}
	}

	private void toggleHelp() {
		if (helpFrame != null) {
			if (helpFrame.isVisible()) {
				helpFrame.setVisible(false);
			} else {
				helpFrame.setVisible(true);
			}
		}
	}

	/**
	 * Needs at least two pages, which the back action's enabled state guards. Example: [A,B,C]
	 * drops C, calls C.onExit([A,B]), keeps back enabled since two remain, and shows B.
	 */
	@Override
	public void prev() {
		log.debug("prev page");
		WizardPage prePage = path.remove(path.size() - 1);
		prePage.onExit(path);
		assert (1 <= path.size()) : "Invalid path size! " + path.size();

		if (path.size() <= 1) {
			setBackEnabled(false);
		}

		updateNextButton();

		WizardPage curPage = path.get(path.size() - 1);
		// Only nextAction is affected; if updateNextButton put finishAction on the button this has
		// no visible effect.
		setNextEnabled(true);
		curPage.onEnter(getPath());

		template.setPage(curPage);
		firePageChanged(curPage, getPath());
		if (helpFrame != null && helpFrame.isVisible()) {
			setHelp();
		}
	}

	@Override
	public void next() {
		log.debug("next page");
		// The factory sees the path before the new page is added, so its size is the number of
		// pages already passed.
		WizardPage curPage = factory.createNextPage(getPath());
		curPage.registerController(this);
		path.add(curPage);
		if (path.size() > 1) {
			setBackEnabled(true);
		}
		// the cancel action is requested again for the current path
		cancelBtn.setAction(factory.getCancelAction(this, cancelAction,
				path));
		// Example: with [A] already shown, B gets id 2 out of the factory's page count.
		curPage.setId(path.size(), factory.getPageCount());
		// The page being left gets onExit with a path that already ends in the new page, unlike
		// prev, where the exited page is already gone.
		if (path.size() > 1) {
			WizardPage prePage = path.get(path.size() - 2);
			prePage.onExit(path);
		}
		updateNextButton();

		curPage.onEnter(getPath());
		template.setPage(curPage);
		firePageChanged(curPage, getPath());

		moveFocus(curPage);
		makeNextButtonDefault();

		if (helpFrame != null && helpFrame.isVisible()) {
			setHelp();
		}
	}

	private void moveFocus(final WizardPage curPage) {
		final Component focusComponent = curPage.getDefaultFocusElement();
		if (focusComponent != null) {
			focusComponent.requestFocus();
		} else {
			nextBtn.requestFocus();
		}
	}

	/**
	 * Asked on each move, so the factory can decide from the full path whether the current page is
	 * last.
	 */
	private void updateNextButton() {
		if (factory.isLastPage(path)) {
			nextBtn.setAction(finishAction);
		} else {
			nextBtn.setAction(nextAction);
		}
	}

	private void makeNextButtonDefault() {
		if (getRootPane() != null) {
			getRootPane().setDefaultButton(nextBtn);
		}
	}

	private void firePageChanged(final WizardPage curPage,
			final List<WizardPage> path) {
		for (WizardListener l : listeners) {
			l.onPageChanged(curPage, path);
		}
	}

	@Override
	public void finish() {
		log.debug("finish");
		for (WizardListener l : listeners) {
			l.onFinished(getPath());
		}
	}

	@Override
	public void cancel() {
		log.debug("cancel");
		for (WizardListener l : listeners) {
			l.onCanceled(getPath());
		}
	}

	@Override
	public void addWizardListener(final WizardListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			// Replays the current page to a new listener, so at least one next() must precede
			// registration.
			WizardPage curPage = path.get(path.size() - 1);
			listener.onPageChanged(curPage, getPath());
		}
	}

	@Override
	public void removeWizardListener(final WizardListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return the history
	 */
	@Override
	public List<WizardPage> getPath() {
		// Returns the live list, not a copy; changes by listeners or pages alter the wizard's own
		// history.
		return path;
	}

	@Override
	public void setNextEnabled(final boolean enabled) {
		nextAction.setEnabled(enabled);
	}

	@Override
	public void setBackEnabled(final boolean enabled) {
		backAction.setEnabled(enabled);
	}

	@Override
	public void setFinishEnabled(final boolean enabled) {
		finishAction.setEnabled(enabled);
	}
}
