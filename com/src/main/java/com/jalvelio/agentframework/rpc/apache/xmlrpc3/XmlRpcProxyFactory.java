/*
 * Supplies request processors that forward calls to a remote service, one per pair of basic-auth
 * credentials. getRequestProcessor reads the credentials from an HTTP request config and asks
 * getProxy for a cached dynamic proxy of the service interface. That proxy's ClientProxy opens the
 * real remote client through the RpcFactory on its first invocation, so the remote end sees the
 * same credentials the caller sent. The cache map is shared by all threads and guarded by locking
 * on it.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcException;
import com.jalvelio.agentframework.rpc.RpcFactory;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.XmlRpcRequestConfig;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.common.XmlRpcNotAuthorizedException;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

public class XmlRpcProxyFactory<T> implements RequestProcessorFactoryFactory.RequestProcessorFactory {
    /**
     * 5 * 60 * 1000 = 300000 ms: after five minutes of disuse, cleanup drops a ClientProxy's
     * remote client.
     */
    private static final long TIMEOUT_MS = 5 * 60 * 1000L;
    private final RpcFactory rpcFactory;
    private final InetAddress remoteHost;
    private final Class<T> serviceInterface;
    private final String remoteServiceName;
    private final Map<String, T> remoteClients = new HashMap<String, T>(5);

    public XmlRpcProxyFactory(RpcFactory rpcFactory, InetAddress remoteHost, Class<T> serviceInterface, String remoteServiceName) {
        this.rpcFactory = rpcFactory;
        this.remoteHost = remoteHost;
        this.serviceInterface = serviceInterface;
        this.remoteServiceName = remoteServiceName;
    }

    public Object getRequestProcessor(XmlRpcRequest pRequest) throws XmlRpcException {
        XmlRpcRequestConfig cfg = pRequest.getConfig();
        // Non-HTTP requests carry no credentials, so they share the proxy cached under a null
        // username and password.
        if (cfg instanceof XmlRpcHttpRequestConfigImpl) {
            XmlRpcHttpRequestConfigImpl httpConfig = (XmlRpcHttpRequestConfigImpl) cfg;
            String username = httpConfig.getBasicUserName();
            String password = httpConfig.getBasicPassword();

            try {
                return getProxy(username, password);
            } catch (SecurityException e) {
                // A SecurityException while building the proxy reaches the caller as not
                // authorized, with the method name prepended in brackets.
                XmlRpcNotAuthorizedException exception = new XmlRpcNotAuthorizedException("[" + pRequest.getMethodName() + "] " + e.getMessage());
                exception.initCause(e);
                throw exception;
            }
        } else
            return getProxy(null, null);
    }

    public T getProxy(String username, String password) {
        synchronized (remoteClients) {
            // The length prefix keeps credential pairs apart: ("a","bc") gives "1:a2:bc" and
            // ("ab","c") gives "2:ab1:c", while a null part becomes "-".
            String key = keyPart(username) + keyPart(password);
            T result = remoteClients.get(key);
            if (result == null) {
                InvocationHandler handler = new ClientProxy(username, password);
                result = (T) Proxy.newProxyInstance(ClassLoader.getSystemClassLoader(), new Class[]{serviceInterface}, handler);
                remoteClients.put(key, result);
            }
            return result;
        }
    }

    private static String keyPart(String s) {
        return s == null ? "-" : s.length() + ":" + s;
    }

    private class ClientProxy implements InvocationHandler {
        private final String username;
        private final String password;
        private long lastAccessTime;
        private Object proxy;

        private ClientProxy(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public void cleanup() {
            /* if this object has not been used for some time, clear it*/
            if (lastAccessTime != 0 && lastAccessTime + TIMEOUT_MS < System.currentTimeMillis()) {
                proxy = null;
                lastAccessTime = 0;
            }
        }

        private Object getProxy() throws com.jalvelio.agentframework.rpc.RpcException, IOException {
            lastAccessTime = System.currentTimeMillis();

            // The remote client is built on first use or after cleanup. A failure here propagates
            // out of invoke, and the next call tries again.
            if (proxy == null)
                proxy = rpcFactory.getClientFactory(remoteHost, username, password).getInstance(serviceInterface, remoteServiceName);

            return proxy;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Every call on the local proxy is replayed, with the same method and arguments, on
            // the remote client.
            return method.invoke(getProxy(), args);
        }
    }
}
