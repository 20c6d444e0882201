/*
 * Turns a port, host, root path and optional basic-auth credentials into typed client proxies for
 * remote XML-RPC services. The first constructor builds an Apache XmlRpcClient with extensions,
 * exceptions, one-minute timeouts and a per-thread transport, then wraps it in an
 * AdvancedClientFactory. getInstance asks that factory for a proxy of the requested interface
 * under a service name. Subclasses reuse urlHost and the ClientFactory constructor to swap in
 * other transports.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcClientFactory;
import com.jalvelio.agentframework.rpc.RpcUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.util.ClientFactory;

public class XmlRpcClientFactory implements RpcClientFactory {
    private final ClientFactory factory;

    public XmlRpcClientFactory(int port, InetAddress host, String root, String username, String password) throws MalformedURLException {
        this(createUnsecureClientFactory(port, host, root, username, password));
    }

    public XmlRpcClientFactory(ClientFactory clientFactory) {
        this.factory = clientFactory;
    }

    /**
     * The host's address as it stands in a URL: an IPv6 address in brackets.
     */
    protected static String urlHost(InetAddress host) {
        return host instanceof Inet6Address ? "[" + host.getHostAddress() + "]" : host.getHostAddress();
    }

    protected static ClientFactory createUnsecureClientFactory(int port, InetAddress host, String root, String username, String password) throws MalformedURLException {
        XmlRpcClientConfigImpl clientConfig = new XmlRpcClientConfigImpl();
        clientConfig.setServerURL(new URL("http://" + (host != null ? urlHost(host) : "localhost") + ":" + port + "/" + root));
        clientConfig.setEnabledForExtensions(true);
        clientConfig.setEnabledForExceptions(true);
        // 60 * 1000 ms allows one minute each for connecting and for waiting on the reply.
        clientConfig.setConnectionTimeout(60 * 1000);
        clientConfig.setReplyTimeout(60 * 1000);
        clientConfig.setBasicUserName(username);
        clientConfig.setBasicPassword(password);

        XmlRpcClient client = new XmlRpcClient();
        client.setTransportFactory(new ThreadLocalXmlRpcTransportFactory(new UnsecureXmlRpcTransportFactory(client)));
        client.setConfig(clientConfig);
        client.setTypeFactory(new CustomTypeFactory(client));

        return new AdvancedClientFactory(client, AdvancedConverterFactory.getInstance());
    }

    public <T> T getInstance(Class<T> serviceInterface, String serviceName) {
        // A null or whitespace-only name falls back to the one derived from the interface, so
        // callers may pass either.
        if (serviceName == null || serviceName.trim().length() == 0)
            serviceName = RpcUtils.getServiceName(serviceInterface);

        // The proxy is defined through the calling thread's context class loader.
        return (T) factory.newInstance(Thread.currentThread().getContextClassLoader(), serviceInterface, serviceName);
    }

    public <T> T getInstance(Class<T> serviceInterface) {
        return getInstance(serviceInterface, RpcUtils.getServiceName(serviceInterface));
    }
}
