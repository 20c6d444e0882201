package com.jalvelio.agentframework.plugin.todeprecate;

/**
 * Specifies the type of the action.
 * 
 */
public enum PluginActionType
{
	  /**
	   * Open dialog frame with definition used as URL.
	   */
	  DIALOG,
	  /**
	   * Open a new tab with definition used as URL.
	   */
	  TAB,
	  /**
	   * Add a new menu item.
	   */
	  MENU,
	  /**
	   * Send a request in the style of JavaScript invokation
	   * of network server requests. These constitute routines
	   * which the client uses to gather information from 
	   * the server instantly.
	   */
	  REQUEST;
}
