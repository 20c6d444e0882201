package com.jalvelio.agentframework.plugin.todeprecate;

/**
 * Specifies the location of the action in the GUI.
 * 
 */
public enum PluginActionLocation
{
	  /**
	   * Action is added to main menu.
	   * <br/>
	   * Note: not to be confused with {@link PluginActionRefresh}.
	   */
	  MAIN_MENU,
	  /**
	   * Action is added to the pop up menu active in the backup tree.
	   */
	  POPUP_MENU,
	  /**
	   * Action will appear in a tab. The action will always open 
	   * the tab and give focus to it.
	   * <br/>
	   * Note: not to be confused with {@link PluginActionRefresh}.
	   */
	  TAB,
	  /**
	   * Action will be placed into the main tool bar 
	   */
	  TOOLBAR;
}
