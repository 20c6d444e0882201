/*
 * Checks that NodeSvrDispatcher turns the query string a=1 into the parameters its controller
 * gets, and returns the controller's JSON answer unchanged.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Dispatching a request to a singleton controller.
 */
class NodeSvrDispatcherTest {

	@Test
	void theControllersAnswerIsReturnedAsItIs() {
		NodeSvrController controller = (node, action, parameters) -> "{\"ok\":true,\"a\":\"" + parameters.get("a") + "\"}";
		assertEquals("{\"ok\":true,\"a\":\"1\"}", new NodeSvrDispatcher(controller).dispatch(null, "files", "list", "a=1"));
	}
}
