/*
 * Immutable result of a NodeSvr call. The only way to build one is createErrorResponse, so every
 * instance has success false.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import org.json.JSONObject;

/**
 * Response bean of the "NodeSvr" framework. {@link NodeSvrDispatcher} turns it into JSON through
 * its getters, e.g. {"success":false,"message":"Null Response"}.
 */
public class NodeSvrResponse
{
  private final boolean success;
  private final String message;

  private NodeSvrResponse(boolean success, String message)
  {
    this.success = success;
    this.message = message;
  }

  public static NodeSvrResponse createErrorResponse(String message)
  {
    return new NodeSvrResponse(false, message);
  }

  public boolean isSuccess()
  {
    return success;
  }

  public String getMessage()
  {
    return message;
  }

  @Override
  public String toString()
  {
    // JSONObject(Object) builds its keys from the public bean getters, so isSuccess becomes
    // "success" and getMessage becomes "message"; renaming either getter changes the JSON.
    return new JSONObject(this).toString();
  }
}
