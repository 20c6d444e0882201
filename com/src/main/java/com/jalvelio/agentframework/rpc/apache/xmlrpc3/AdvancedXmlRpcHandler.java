/*
 * Runs one incoming XML-RPC call against a local handler. execute authenticates first, so a
 * refused caller never reaches the handler or argument conversion. It then fetches the handler
 * from the processor factory, picks the overload with findMethod, back-converts the arguments and
 * invokes the method by reflection. Finally it converts the result by the method's declared return
 * type.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcAuthenticator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.XmlRpcRequestConfig;
import org.apache.xmlrpc.common.TypeConverter;
import org.apache.xmlrpc.common.TypeConverterFactory;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfig;
import org.apache.xmlrpc.common.XmlRpcInvocationException;
import org.apache.xmlrpc.common.XmlRpcNotAuthorizedException;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

/**
 * Serves the methods of one name (overloads included) of a service interface. The caller's basic
 * authentication is checked by the RpcAuthenticator on the thread that then runs the call, so an
 * authenticator may keep the caller's rights in thread locals. The project's converters work the
 * other way round to Apache's: convert turns a Java value into its wire form and backConvert a wire
 * value into Java, so arguments are back-converted and results converted.
 */
public class AdvancedXmlRpcHandler implements XmlRpcHandler {
    protected final TypeConverterFactory typeConverterFactory;
    private final Class<?> serviceInterface;
    private final RequestProcessorFactoryFactory.RequestProcessorFactory requestProcessorFactory;
    private final Method[] methods;
    private final RpcAuthenticator authenticator;

    public AdvancedXmlRpcHandler(
                    AdvancedHandlerMapping mapping,
                    TypeConverterFactory typeConverterFactory,
                    Class<?> serviceInterface,
                    RequestProcessorFactoryFactory.RequestProcessorFactory requestProcessorFactory,
                    Method[] methods,
                    RpcAuthenticator authenticator) {
        this.typeConverterFactory = typeConverterFactory;
        this.serviceInterface = serviceInterface;
        this.requestProcessorFactory = requestProcessorFactory;
        this.methods = methods;
        this.authenticator = authenticator;
    }

    public Object execute(XmlRpcRequest request) throws XmlRpcException {
        XmlRpcRequestConfig cfg = request.getConfig();
        String username = null;
        String password = null;
        // Credentials come only from an HTTP request config; for any other config both stay null
        // and are passed to the authenticator as such.
        if (cfg instanceof XmlRpcHttpRequestConfig) {
            username = ((XmlRpcHttpRequestConfig) cfg).getBasicUserName();
            password = ((XmlRpcHttpRequestConfig) cfg).getBasicPassword();
        }
        try {
            authenticate(username, password);
        } catch (SecurityException e) {
            // The request's method name is prefixed, e.g. "[schedule.getBackupTime] " followed by
            // the authenticator's message. The cause is attached through initCause because the
            // constructor used takes only a message.
            XmlRpcNotAuthorizedException exception = new XmlRpcNotAuthorizedException("[" + request.getMethodName() + "] " + e.getMessage());
            exception.initCause(e);
            throw exception;
        }

        Object handler = requestProcessorFactory.getRequestProcessor(request);
        // findMethod and the line below each read the parameters into a fresh array; the chosen
        // method's parameter types then drive the conversion.
        Method method = findMethod(request);
        Object[] params = convertArguments(method.getParameterTypes(), getArguments(request));
        Object result;
        try {
            result = method.invoke(handler, params);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            // An XmlRpcException thrown by the handler passes through unchanged; any other
            // exception is wrapped together with the method and interface names.
            if (t instanceof XmlRpcException)
                throw (XmlRpcException) t;
            throw new XmlRpcInvocationException("Failed to invoke method " + method.getName()
                    + " in " + serviceInterface.getName() + ": " + t.getMessage(), t);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new XmlRpcException("[" + request.getMethodName() + "] " + e.getMessage(), e);
        }
        // A null result, including the one invoke returns for void methods, goes back unconverted.
        if (result == null)
            return null;
        // The converter is chosen by the declared return type, not by the result's runtime class.
        return typeConverterFactory.getTypeConverter(method.getReturnType()).convert(result);
    }

    /**
     * Asks the authenticator, if there is one, for the rights of the user; it throws a
     * SecurityException when the login is refused.
     */
    protected void authenticate(String username, String password) {
        // The returned rights are discarded here; with no authenticator every caller, even one
        // without credentials, is let in.
        if (authenticator != null)
            authenticator.getUserRights(username, password);
    }

    /**
     * Of the methods taking as many parameters as the request has, the first whose parameter
     * converters accept every argument; failing that, the first with that many parameters.
     */
    protected Method findMethod(XmlRpcRequest request) throws XmlRpcException {
        // Example: methods foo(int) and foo(String) with the argument "x". foo(int) becomes the
        // candidate by arity; if the int converter rejects "x", foo(String) is tried and returned
        // if its converter accepts. If none accepts, foo(int) is returned and the invoke fails
        // later. A null argument counts as convertible for any type.
        Object[] args = getArguments(request);
        Method candidate = null;
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length != args.length)
                continue;
            if (candidate == null)
                candidate = method;
            boolean convertable = true;
            for (int i = 0; i < types.length && convertable; i++) {
                convertable = args[i] == null
                        || typeConverterFactory.getTypeConverter(types[i]).isConvertable(args[i]);
            }
            if (convertable)
                return method;
        }
        // No overload has as many parameters as the request, so there is nothing to invoke.
        if (candidate == null)
            throw new XmlRpcException("No method " + request.getMethodName() + " with "
                    + args.length + " parameters in " + serviceInterface.getName());
        return candidate;
    }

    protected Object[] getArguments(XmlRpcRequest request) {
        Object[] result = new Object[request.getParameterCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = request.getParameter(i);
        }
        return result;
    }

    /**
     * types must be at least as long as args; findMethod only returns methods whose parameter
     * count equals the argument count.
     */
    protected Object[] convertArguments(Class<?>[] types, Object[] args) {
        Object[] result = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Null arguments stay null without conversion; for a primitive parameter,
            // Method.invoke then throws IllegalArgumentException.
            if (args[i] != null) {
                TypeConverter converter = typeConverterFactory.getTypeConverter(types[i]);
                result[i] = converter.backConvert(args[i]);
            }
        }
        return result;
    }
}
