/*
 * Hands the server the same handler object for every request, whatever its method or caller, so
 * one instance serves all requests, concurrent ones included, and any state it keeps is shared.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

public class SingletonRequestProcessorFactory implements RequestProcessorFactoryFactory.RequestProcessorFactory {
    private final Object handler;

    public SingletonRequestProcessorFactory(Object handler) {
        this.handler = handler;
    }

    public Object getRequestProcessor(XmlRpcRequest request) {
        return handler;
    }
}
