/*
 * Declares the "search" remote-call handler, which starts a search of a given path and folder or
 * of a cache and returns a string result.
 */
package com.jalvelio.agentframework.search;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

@RpcImplemented(handler = "search")
public interface SearchXmlRpc {
	String startSearchSpTask(String searchString, int options, String pathname, String startFolder);
	String startSearchCacheTask(String searchString, int options);
}
