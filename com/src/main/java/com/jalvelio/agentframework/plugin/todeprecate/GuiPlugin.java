package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginException;

import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Special type of plugin which can provide GUI elements.
 * 
 * 
 */
public interface GuiPlugin extends Plugin
{
  /**
   * Initializes the plugin's GUI stuff and sets up the actions (incl. icons) which
   * are to be shown as a toolbar button in the toolbar passed with the parameters.
   * 
   * @param mainFrame Main window for the main window UI.
   * @param toolBar Toolbar for adding the plugin's toolbar button(s).
   * @param mainTabPane Tab pane for showing the plugin's UI.
   * @throws PluginException If initializing the GUI fails.
   */
  public void initGUI(JFrame mainFrame, JToolBar toolBar, JTabbedPane mainTabPane) throws PluginException;
  
  /**
   * Actions shown as toolbar buttons; the initGUI contract is where these actions and their icons
   * get set up.
   */
  public List<Action> getToolBarActions();
}
