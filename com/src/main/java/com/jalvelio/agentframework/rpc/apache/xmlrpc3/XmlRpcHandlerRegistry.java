/*
 * Registers services on an AdvancedHandlerMapping, either as local handler objects or as redirects
 * that forward calls to a service on another host. Both paths first settle the service name,
 * deriving it from the interface when the caller leaves it out. They then hand everything to the
 * mapping, which holds the registered entries.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcAuthenticator;
import com.jalvelio.agentframework.rpc.RpcException;
import com.jalvelio.agentframework.rpc.RpcFactory;
import com.jalvelio.agentframework.rpc.RpcUtils;

import java.net.InetAddress;

import org.apache.xmlrpc.XmlRpcException;

public class XmlRpcHandlerRegistry {
    private final AdvancedHandlerMapping mapping;

    public XmlRpcHandlerRegistry(AdvancedHandlerMapping mapping) {
        this.mapping = mapping;
    }

    public <I, T extends I> void register(Class<I> serviceInterface, Class<T> serverClass, 
                                                        I handler, RpcAuthenticator authenticator) throws RpcException {
        register(serviceInterface, serverClass, RpcUtils.getServiceName(serviceInterface), handler, authenticator);
    }

    public <I, T extends I> void register(Class<I> serviceInterface, Class<T> serverClass, String serviceName, 
                                                        I handler, RpcAuthenticator authenticator) throws RpcException {
        // Null or whitespace-only names count as absent. A mapping failure surfaces as an
        // RpcException built around the XmlRpcException.
        if (serviceName == null || serviceName.trim().length() == 0)
            serviceName = RpcUtils.getServiceName(serviceInterface);

        try {
            mapping.addHandler(serviceName, serviceInterface, serverClass, handler, authenticator);
        } catch (XmlRpcException e) {
            throw new RpcException(e, "Failed to register service.");
        }
    }

    public <I> void redirect(Class<I> serviceInterface, String localServiceName, String remoteServiceName, 
                                RpcFactory clientFactory, InetAddress remoteHost, RpcAuthenticator authenticator) {
        // Each missing name is derived from the interface and the other name. Only a null remote
        // name counts as missing, so an empty one is kept. With both the remote name and the
        // interface null there is nothing to derive from, so the call is rejected. Otherwise the
        // interface's class name fills any gap still left.
        if (localServiceName == null || localServiceName.trim().length() == 0)
            localServiceName = RpcUtils.getServiceName(serviceInterface, remoteServiceName);

        if (remoteServiceName == null)
            remoteServiceName = RpcUtils.getServiceName(serviceInterface, localServiceName);

        if (remoteServiceName == null && serviceInterface == null)
            throw new IllegalArgumentException("At least one of localServiceName, remoteServiceName or serivceInterface parameters must be specified");

        if (remoteServiceName == null)
            remoteServiceName = serviceInterface.getName();

        if (localServiceName == null)
            localServiceName = serviceInterface.getName();

        mapping.addForwardHandler(localServiceName, serviceInterface, remoteServiceName, clientFactory, remoteHost, authenticator);
    }
}
