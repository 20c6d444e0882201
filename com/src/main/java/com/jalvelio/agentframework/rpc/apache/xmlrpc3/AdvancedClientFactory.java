/*
 * Builds dynamic proxies that turn calls on a Java interface into XML-RPC requests named
 * remoteName.method. Arguments are converted before sending, and results are converted back to the
 * declared return type, both through one TypeConverterFactory. Failures become Java exceptions: a
 * remote exception the method may throw is rethrown as is, other remote exceptions are wrapped in
 * UndeclaredThrowableException, and authorization failures become SecurityException. Other XML-RPC
 * errors are mapped by HTTP status, taken from the transport exception or parsed from the message
 * by parseHttpResponseCode.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcHttpTransportException;
import org.apache.xmlrpc.client.util.ClientFactory;
import org.apache.xmlrpc.common.TypeConverter;
import org.apache.xmlrpc.common.TypeConverterFactory;
import org.apache.xmlrpc.common.XmlRpcInvocationException;
import org.apache.xmlrpc.common.XmlRpcNotAuthorizedException;

/**
 * A factory for creating Java Reflection based invocation handlers.
 */
public class AdvancedClientFactory extends ClientFactory {
	/**
	 * This is the same factory handed to the superclass. It is kept here for convertArguments and
	 * for back-converting results in the proxy handler.
	 */
	private final TypeConverterFactory typeConverterFactory;
	private static final Logger log4j = Logger.getLogger(AdvancedClientFactory.class);

	/**
	 * Creates a new instance.
	 *
	 * @param pClient   The client used to execute requests
	 * @param pFactory  The factory used to convert arguments and results
	 */
	public AdvancedClientFactory(final XmlRpcClient pClient,
	                             final TypeConverterFactory pFactory) {
		super(pClient, pFactory);
		typeConverterFactory = pFactory;
	}

	/**
	 * <p/>
	 * Converts the arguments using the factories {@link org.apache.xmlrpc.common.TypeConverterFactory} before passing
	 * them to the client.
	 * </p>
	 *
	 * @param pArgs The arguments being converted.
	 */
	protected void convertArguments(final Object[] pArgs) {
		// A proxy receives null as its argument array for methods with no parameters.
		if (pArgs == null) return;
		for (int i = 0; i < pArgs.length; i++) {
			final Object arg = pArgs[i];
			if (arg != null) {
				final TypeConverter converter = typeConverterFactory
						.getTypeConverter(arg.getClass());
				// Elements are replaced in place, so the array passed to execute holds the
				// converted values. Null elements and types without a converter pass through
				// unchanged.
				if (converter != null) pArgs[i] = converter.convert(arg);
			}
		}
	}

	/**
	 * Returns the first integer token after "HTTP" and an optional colon. It returns -1 for a null
	 * message or one without "HTTP", and -2 when no token parses. For example, "Server returned
	 * HTTP response code: 404 for URL" becomes "response code: 404 for URL", then "404 for URL",
	 * which yields 404.
	 */
	public static int parseHttpResponseCode(String errorMessage) {
		if (errorMessage == null)
			return -1;

		// Find beginning of http
		int pos = errorMessage.toUpperCase().indexOf("HTTP");
		if (pos < 0)
			return -1;

		// Cut of http and : or other seperators
		errorMessage = errorMessage.substring(pos + 4).trim();
		pos = errorMessage.indexOf(':');
		// Without a colon pos is -1, so Math.max(0, 0) keeps the whole remaining text.
		errorMessage = errorMessage.substring(Math.max(0, pos + 1)).trim();

		// Try to get the http response code
		String result;
		while (errorMessage.length() > 0) {
			pos = errorMessage.indexOf(' ');
			if (pos > 0)
				result = errorMessage.substring(0, pos).trim();
			else
				result = errorMessage;
			try {
				return Integer.parseInt(result);
			} catch (final NumberFormatException e) {
				// The token that failed to parse is dropped and the next one tried. For example,
				// "error 500" skips "error" and then parses 500.
				errorMessage = errorMessage.substring(result.length()).trim();
			}
		}
		// Returning -2 separates "HTTP seen but no number" from -1. Both fall to the default
		// branch of the switch below.
		return -2;
	}

	public static Throwable createExceptionFromHttpError(final Throwable error,
	                                                     final String methodName) {
		Throwable t;
		// Take the http response code from the transport (its message only names the status), else
		// parse it from the message, and create an exception accordingly
		switch ((error instanceof XmlRpcHttpTransportException)
		        ? ((XmlRpcHttpTransportException) error).getStatusCode()
		        : parseHttpResponseCode(error.getMessage())) {
			case 400:
				t = new IllegalArgumentException("Bad request: " + methodName);
				break;
			case 401:
				t = new SecurityException("Not authorized");
				break;
			case 402:
				t = new SecurityException("Payment required");
				break;
			case 403:
				t = new SecurityException("Access denied");
				break;
			case 404:
				t = new IllegalArgumentException("Not found: " + methodName);
				break;
			case 405:
				t = new IllegalArgumentException("Method not allowed: " + methodName);
				break;
			case 406:
				t = new IllegalArgumentException("Not acceptable: " + methodName);
				break;
			case 407:
				t = new IllegalArgumentException("Proxy authentication required");
				break;
			case 408:
				t = new IllegalArgumentException("Request timeout");
				break;
			case 409:
				t = new IllegalArgumentException("Conflict: " + methodName);
				break;
			case 410:
				t = new IllegalArgumentException("Gone: " + methodName);
				break;
			// Any other status, including -1 and -2, lands here.
			default:
				// It was not recognized as an http error code
				if (error instanceof XmlRpcException) {
					// Try using the linked exception
					t = ((XmlRpcException) error).linkedException;
					if (t != null)
						break;
				}
				// Could not figure something out, so just use the raw exception
				t = error;
				break;
		}
		return t;
	}

	/**
	 * Creates a new dynamic proxy call handler for the given class. The
	 * calls are forwarded to the remote handler named remoteName.
	 */
	@Override
	public Object newInstance(final ClassLoader classLoader, final Class clazz,
	                          final String remoteName) {
		// The proxy implements only the single interface clazz, and each call goes through this
		// handler.
		return Proxy.newProxyInstance(classLoader, new Class[]{clazz}, new InvocationHandler() {
			@Override
			public Object invoke(final Object pProxy, final Method pMethod, final Object[] pArgs)
					throws Throwable {
				// For example, remoteName "Backup" and method start give the request name
				// "Backup.start".
				final String methodName = remoteName + '.' + pMethod.getName();
				try {
					if (isObjectMethodLocal()
					    && pMethod.getDeclaringClass().equals(Object.class)) return pMethod
							.invoke(pProxy, pArgs);

					final Object result;
					try {
						convertArguments(pArgs);
						result = getClient().execute(methodName, pArgs);
					} catch (final XmlRpcInvocationException e) {
						final Throwable t = e.linkedException;
						// Remote runtime exceptions are rethrown unchanged, since any method may
						// throw them.
						if (t instanceof RuntimeException) throw t;
						final Class[] exceptionTypes = pMethod.getExceptionTypes();
						for (int i = 0; i < exceptionTypes.length; i++) {
							final Class c = exceptionTypes[i];
							// Checked exceptions declared by the method, or subclasses of them,
							// are rethrown as is. A proxy cannot throw an undeclared checked
							// exception, so anything else is wrapped.
							if (c.isAssignableFrom(t.getClass())) throw t;
						}
						throw new UndeclaredThrowableException(t);
					}
					// Back-conversion uses the method's declared return type, not the runtime
					// class of the value received.
					return typeConverterFactory.getTypeConverter(pMethod.getReturnType())
					                           .backConvert(result);
				} catch (final XmlRpcNotAuthorizedException e) {
					// The failure is logged only at debug level. The resulting SecurityException
					// keeps the message and has the original exception as its cause.
					AdvancedClientFactory.log4j.debug("Failed to authenticate XML-RPC request", e);
					final SecurityException exception = new SecurityException(e.getMessage());
					exception.initCause(e);
					throw exception;
				} catch (final XmlRpcException e) {
					// Other XML-RPC failures, such as HTTP transport errors, are translated by
					// status code.
					throw AdvancedClientFactory.createExceptionFromHttpError(e, methodName);
				}
			}
		});
	}
}
