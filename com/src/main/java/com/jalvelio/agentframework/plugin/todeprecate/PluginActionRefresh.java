package com.jalvelio.agentframework.plugin.todeprecate;

/**
 * Specifies if and (if so) what to refresh after execution of the action.
 * 
 */
public enum PluginActionRefresh
{
	  /**
	   * No refresh after execution of action.
	   * <br/>
	   * Note: not to be confused with {@link PluginActionLocation}.
	   */
	  NO_REFRESH,
	  /**
	   * The selected tree node is refreshed.
	   */
	  REFRESH_NODE,
	  /**
	   * The children of the selected tree node are refreshed.
	   */
	  REFRESH_CHILDREN,
	  /**
	   * The whole tree is refreshed.
	   */
	  REFRESH_TREE;
}
