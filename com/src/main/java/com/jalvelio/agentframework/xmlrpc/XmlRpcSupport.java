package com.jalvelio.agentframework.xmlrpc;

import com.jalvelio.agentframework.plugin.ExtensionPoint;

/**
 * Plugin to register XML-RPC remote procedure call interface implementations.
 * The plugin is passed an implementation of {@link Register}, which it can use
 * to register the RPC interface implementations provided by that plugin.
 */
@ExtensionPoint
public interface XmlRpcSupport {
    /**
     * Register remote procedure call interfaces by calling the provided
     * implementation of {@link Register}.
     *
     * @param registrar Object containing the methods available to register
     *                  remote procedure call interface implementations.
     */
    void registerRpcInterfaces(Register registrar);

    /**
     * Register interface for registering remote procedure call handlers.
     */
    public interface Register {
        /**
         * Register a remote procedure call implementation.
         *
         * @param rpcInterface The remote procedure call interface which is being
         *                     registered.
         * @param handlerClass The class which implements <code>rpcInterface</code>
         *                     which is to be registered.
         * @param nameSpace    Namespace under which that class should be
         *                     registered. This is the name which maps to an
         *                     implementation of the interface.
         * @param <T>          Interface that implementation class must (at least)
         *                     support.
         */
        public <T> void localRpcClass(Class<T> rpcInterface, Class<? extends T> handlerClass,
                                      String nameSpace);

        /**
         * Register a remote procedure call implementation.
         *
         * @param rpcInterface The remote procedure call interface which is being
         *                     registered.
         * @param implementor  Object which is the implemented interface being
         *                     registered.
         * @param nameSpace    Namespace under which that object should be
         *                     registered. This is the name which maps to the
         *                     object.
         * @param <T>          Interface that implementation object must (at least)
         *                     support.
         */
        public <T> void localRpcObject(Class<T> rpcInterface, T implementor, String nameSpace);
    }
}
