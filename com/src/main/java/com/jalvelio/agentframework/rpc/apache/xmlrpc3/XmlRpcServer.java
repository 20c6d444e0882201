/*
 * Runs an XML-RPC endpoint on an Apache WebServer and lets callers register local handlers, or
 * redirects to remote services, before starting it. The constructor configures the web server's
 * stream server and installs the custom type factory. It also registers a shutdown task with the
 * Manager and adds the system introspection handlers to the mapping that register and redirect
 * fill. start attaches that mapping and opens the server, so registrations belong between
 * construction and start.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.rpc.RpcAuthenticator;
import com.jalvelio.agentframework.rpc.RpcException;
import com.jalvelio.agentframework.rpc.RpcFactory;
import com.jalvelio.agentframework.rpc.RpcServer;
import com.jalvelio.agentframework.rpc.RpcUtils;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.metadata.XmlRpcSystemImpl;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.xmlrpc.webserver.WebServer;

public class XmlRpcServer implements RpcServer {
    private final WebServer webServer;
    private final AdvancedHandlerMapping mapping;
    private final XmlRpcStreamServer xmlRpcServer;

    /**
     * The plain variant uses a CustomWebserver on the given port and address; subclasses pass
     * their own WebServer to the protected constructor.
     */
    public XmlRpcServer(int port, InetAddress address) {
        this(new CustomWebserver(port, address));
    }

    protected XmlRpcServer(WebServer webServer) {
        this.webServer = webServer;
        this.xmlRpcServer = webServer.getXmlRpcServer();

        this.mapping = new AdvancedHandlerMapping();

        // The server's own config object is changed in place and set back, and a Content-Length
        // header is made mandatory.
        XmlRpcServerConfigImpl serverConfig = (XmlRpcServerConfigImpl)xmlRpcServer.getConfig();
        serverConfig.setEnabledForExtensions(true);
        serverConfig.setEnabledForExceptions(true);
        serverConfig.setContentLengthOptional(false);
        xmlRpcServer.setConfig(serverConfig);

        xmlRpcServer.setTypeFactory(new CustomTypeFactory(xmlRpcServer));

        // Ties the web server's lifetime to the Manager: it is stopped when the Manager runs its
        // shutdown tasks, even if shutdown is never called here.
        Manager.getInstance().addShutDownTask(new Runnable() {
            public void run() {
                Logger.getLogger(XmlRpcServer.this.getClass()).info("Shutting down web server...");
                XmlRpcServer.this.webServer.shutdown();
            }
        });
        
        try {
            // Adds the system.listMethods, system.methodSignature and system.methodHelp handlers.
            // If that fails, the server still works, only without introspection, so the error is
            // just logged.
            XmlRpcSystemImpl.addSystemHandler(mapping);
        } catch (XmlRpcException e) {
            Logger.getLogger(XmlRpcServer.class).warn("XmlRpcException", e);
        }
    }

    public <I, T extends I> void register(Class<I> serviceInterface, Class<T> serverClass, 
                                                        I handler, RpcAuthenticator authenticator) throws RpcException {
        register(serviceInterface, serverClass, RpcUtils.getServiceName(serviceInterface), handler, authenticator);
    }

    public <I, T extends I> void register(Class<I> serviceInterface, Class<T> serverClass, String serviceName, 
                                                        I handler, RpcAuthenticator authenticator) throws RpcException {
        // A null or blank name falls back to the one derived from the interface. A failing mapping
        // becomes an RpcException that carries the XmlRpcException's stack trace.
        if (serviceName == null || serviceName.trim().length() == 0)
            serviceName = RpcUtils.getServiceName(serviceInterface);

        try {
            mapping.addHandler(serviceName, serviceInterface, serverClass, handler, authenticator);
        } catch (XmlRpcException e) {
            RpcException error = new RpcException(e);
            error.setStackTrace(e.getStackTrace());
            throw error;
        }
    }

    public <I> void redirect(Class<I> serviceInterface, String localServiceName, String remoteServiceName, 
                                RpcFactory clientFactory, InetAddress remoteHost, RpcAuthenticator authenticator) {
        // Names are settled as in XmlRpcHandlerRegistry.redirect. Each missing one is derived from
        // the interface and the other name, the call is rejected when neither a remote name nor an
        // interface is given, and the interface's class name fills what remains.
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

    public void start() throws IOException {
        // The mapping is attached just before the server starts, so requests arriving after start
        // are routed with every handler registered so far.
        xmlRpcServer.setHandlerMapping(mapping);
        webServer.start();
    }

    public void shutdown() {
        webServer.shutdown();
    }
}
