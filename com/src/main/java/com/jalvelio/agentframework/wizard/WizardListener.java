/*
 * Callbacks for page change, finish and cancel, each given the visited page path.
 */
package com.jalvelio.agentframework.wizard;

import java.util.List;

public interface WizardListener
{
    public void onPageChanged(WizardPage newPage, List<WizardPage> path);
    public void onFinished(List<WizardPage> path);
    public void onCanceled(List<WizardPage> path);
}
