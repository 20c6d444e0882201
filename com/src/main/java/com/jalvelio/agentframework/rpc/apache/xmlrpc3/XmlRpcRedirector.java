/*
 * An XML-RPC handler that forwards each request to a remote service through an XmlRpcProxyFactory
 * instead of calling a local object. execute authenticates the caller when an authenticator is set
 * and picks the proxy cached for the caller's credentials. It then finds the target method,
 * converts the arguments, invokes the proxy and converts the result with the type converter for
 * the method's return type.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcAuthenticator;
import com.jalvelio.agentframework.rpc.RpcFactory;

import java.lang.reflect.Method;
import java.net.InetAddress;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.XmlRpcRequestConfig;
import org.apache.xmlrpc.common.TypeConverterFactory;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.common.XmlRpcNotAuthorizedException;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

public class XmlRpcRedirector extends AdvancedXmlRpcHandler {
    private final RpcAuthenticator authenticator;
    private final XmlRpcProxyFactory<?> proxyFactory;

    public XmlRpcRedirector(
                    AdvancedHandlerMapping mapping,
                    TypeConverterFactory typeConverterFactory,
                    Class<?> serviceInterface,
                    RequestProcessorFactoryFactory.RequestProcessorFactory requestProcessorFactory,
                    Method[] methods,
                    RpcAuthenticator authenticator,
                    String remoteServiceName,
                    RpcFactory rpcFactory,
                    InetAddress remoteHost) {

        super(mapping, typeConverterFactory, serviceInterface, requestProcessorFactory, methods, authenticator);
        this.authenticator = authenticator;

        proxyFactory = new XmlRpcProxyFactory(rpcFactory, remoteHost, serviceInterface, remoteServiceName);
    }

    public Object execute(XmlRpcRequest request) throws XmlRpcException {
        XmlRpcRequestConfig cfg = request.getConfig();
        Object handler = null;
        // Without an authenticator, or for non-HTTP requests, credentials are neither checked nor
        // forwarded: the call goes through the proxy for a null username and password.
        if (cfg instanceof XmlRpcHttpRequestConfigImpl && authenticator != null) {
            XmlRpcHttpRequestConfigImpl httpConfig = (XmlRpcHttpRequestConfigImpl) cfg;
            String username = httpConfig.getBasicUserName();
            String password = httpConfig.getBasicPassword();

            try {
                // Authentication runs before the proxy lookup, so a rejected caller never gets a
                // remote client opened under its credentials.
                authenticate(username, password);
                handler = proxyFactory.getProxy(username, password);
            } catch (SecurityException e) {
                XmlRpcNotAuthorizedException exception = new XmlRpcNotAuthorizedException("[" + request.getMethodName() + "] " + e.getMessage());
                exception.initCause(e);
                throw exception;
            }
        } else
            handler = proxyFactory.getProxy(null, null);

        if (handler == null)
            throw new XmlRpcException("[" + request.getMethodName() + "] No invocation handler found");

        try {
            Method method = findMethod(request);
            Object[] params = convertArguments(method.getParameterTypes(), getArguments(request));

            Object result = method.invoke(handler, params);
            // A null result is returned as is, since it has no type to convert.
            return result == null ? null : typeConverterFactory.getTypeConverter(method.getReturnType()).convert(result);
        } catch (XmlRpcException e) {
            throw e;
        } catch (Throwable e) {
            XmlRpcException exception = new XmlRpcException("[" + request.getMethodName() + "] " + e.getMessage());
            exception.initCause(e);
            throw exception;
        }
    }
}
