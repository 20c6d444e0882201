package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.selection.SelectionNode;

import java.util.Map;

/**
 * Part of the "NodeSvr" framework that is designed to call "controllers" by their name
 * with the request object by their class name. Called by {@link NodeSvrDispatcher}.
 * 
 */
public interface NodeSvrController
{
  /**
   * Fallback entry point of the dispatcher: receives the raw action name and the parsed
   * parameters, whose keys are lower-cased.
   */
  public String performRequest(SelectionNode node, String action, Map<String, String> parameters) throws Exception;
}
