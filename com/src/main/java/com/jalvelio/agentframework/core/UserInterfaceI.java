package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.gui.optionsdialog.OptionsPage;
import com.jalvelio.util.VersionI;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * Manager.getUserInterface throws IllegalStateException until an implementation is registered via
 * registerUserInterface.
 */
public interface UserInterfaceI
{
    public VersionI getVersion();

    /**
     * Registers a specific option dialog section to the GUI's options dialog.
     *
     * @param page    the options page to be added
     */
    public void registerOptionsPage(OptionsPage page);

    /**
     * Returns the restore panel.
     *
     * @return   the restore panel
     */
    public JPanel getRestorePanel();

    /**
     * Returns the backup panel.
     *
     * @return   the backup panel
     */
    public JPanel getBackupPanel();

    /**
     * Returns the main window's plugin menu
     *
     * @return   the plugins menu
     */
    public JMenu getPluginsMenu();
}
