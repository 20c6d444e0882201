package com.jalvelio.agentframework.gui.optionsdialog;

/**
 * List of excluded items handed to FileSelectModelI.setExcluded.
 */
public class ExcludedList
{
}
