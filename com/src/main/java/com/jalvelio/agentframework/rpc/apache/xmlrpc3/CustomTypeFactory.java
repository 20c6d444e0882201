/*
 * Adds nothing to TypeFactoryImpl: the controller goes straight to the superclass constructor.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcController;

/**
 * Type factory shared by the project's XML-RPC clients and servers.
 */
public class CustomTypeFactory extends TypeFactoryImpl {

    public CustomTypeFactory(XmlRpcController controller) {
        super(controller);
    }
}
