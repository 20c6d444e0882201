/*
 * Navigation and button control exposed to wizard pages and listeners, so they can move the wizard
 * or enable steps; WizardContainer is the shown implementation.
 */
package com.jalvelio.agentframework.wizard;

import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;

public interface WizardController {
	public void addWizardListener(final WizardListener listener);

	public void removeWizardListener(final WizardListener listener);

	/**
	 * WizardContainer returns its live page list, current page last; changes to it change the
	 * wizard's history.
	 */
	public List<WizardPage> getPath();

	public void next();

	public void prev();

	public void finish();

	public void cancel();

	public void setHelp();

	public JButton getHelpBtn();

	public JButton getBackBtn();

	public JButton getNextBtn();

	public JButton getCancelBtn();

	public Action getBackAction();

	public Action getNextAction();

	public Action getCancelAction();

	public Action getFinishAction();

	public void setNextEnabled(final boolean enabled);

	public void setBackEnabled(final boolean enabled);

	public void setFinishEnabled(final boolean enabled);

}
