/*
 * Declares the introspection calls served under the handler name system: listing methods, and
 * giving a method's signatures and its help text.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

/**
 * Implements the xml-rpc introspection methods
 */

@RpcImplemented(handler = "system")
public interface XmlRpcIntrospector {
    public String[] listMethods();

    public String[] methodSignature(String methodName);

    public String methodHelp(String methodName);
}
