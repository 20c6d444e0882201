/*
 * Decides from the pages visited so far which page comes next and whether the current one is last;
 * WizardContainer asks it on every step and for the cancel action.
 */
package com.jalvelio.agentframework.wizard;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

public interface PageFactory {

	public void setParent(Component parent);

	public boolean isLastPage(List<WizardPage> pages);

	public int getPageCount();

	public WizardPage createNextPage(List<WizardPage> pages);

	public Action getCancelAction(JComponent parent, Action defaultAction,
			List<WizardPage> pages);

	public void canceled(List<WizardPage> pages);

	public void finished(List<WizardPage> pages);

}
