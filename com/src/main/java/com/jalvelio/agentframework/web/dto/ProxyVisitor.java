/*
 * One callback per concrete Proxy subtype, chosen through Proxy.accept.
 */
package com.jalvelio.agentframework.web.dto;

public interface ProxyVisitor {
	public void visit(HttpProxy p);

	public void visit(SocksProxy p);
}
