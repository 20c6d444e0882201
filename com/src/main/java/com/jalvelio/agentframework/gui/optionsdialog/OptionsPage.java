package com.jalvelio.agentframework.gui.optionsdialog;

/**
 * A page of the options dialog, registered through UserInterfaceI.registerOptionsPage.
 */
public interface OptionsPage
{
}
