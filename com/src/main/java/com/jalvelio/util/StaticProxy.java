/*
 * Makes a class of static methods stand in for an interface: getInstance builds a
 * java.lang.reflect.Proxy whose handler routes each interface call to the public static method
 * with the same name and parameter types on the implementation class. invoke looks that method up
 * on every call through getImplementationMethod, which rejects matches that are not public or not
 * static. When verifyMethods is set, the same lookup runs for every interface method at
 * construction, so missing methods fail at once with one combined message instead of at their
 * first call.
 */
package com.jalvelio.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * StaticProxy is a dynamic proxy that proxies calls to static methods with the specified
 * signatures. Very useful when static methods and instance methods need to implement the
 * same interfaces.
 */
public class StaticProxy implements InvocationHandler {
  private final Class<?> implementation;
  private final Class<?> intfc;

  public StaticProxy(Class<?> staticImplementationClass,
                     Class<?> functionalInterface,
                     boolean verifyMethods) {
    this.implementation = staticImplementationClass;
    this.intfc = functionalInterface;
    if (verifyMethods) {
      verifyAllMethods();
    }
  }

  /**
   * Builds a label such as "class a.Foo#bar(String,int)"; the declaring class is appended through
   * Class.toString, hence the "class " or "interface " prefix.
   */
  private String format(Method method) {
    StringBuilder result = new StringBuilder();
    result.append(method.getDeclaringClass());
    result.append("#");
    result.append(method.getName());
    result.append("(");
    int count = 0;
    for (Class<?> c : method.getParameterTypes()) {
      if (count++ > 0) {
        result.append(",");
      }
      result.append(c.getSimpleName());
    }
    result.append(")");
    return result.toString();
  }

  private Method getImplementationMethod (Method interfaceMethod)
          throws SecurityException, NoSuchMethodException
  {
    // getDeclaredMethod matches exact parameter types, sees only methods declared on the
    // implementation class itself and not inherited ones, and ignores the return type.
    Method result = this.implementation.getDeclaredMethod(interfaceMethod.getName(),
            interfaceMethod.getParameterTypes());
    if ((result.getModifiers() & Modifier.PUBLIC) == 0) {
      throw new IllegalStateException(format(result) + " is not public");
    } else if ((result.getModifiers() & Modifier.STATIC) == 0) {
      throw new IllegalStateException(format(result) + " is not static");
    }

    return result;
  }

  @Override
  public Object invoke(Object instance, Method method, Object[] arguments) throws Throwable {
    // Only methods declared directly on the interface pass; Object methods called on the proxy,
    // such as toString, equals and hashCode, are rejected here, as are methods declared on a
    // superinterface.
    if (method.getDeclaringClass() != this.intfc) {
      throw new IllegalArgumentException(format(method) + " is not declared in " + this.intfc.getName());
    }

    try {
      // A null target suits a static method, and Method.invoke accepts the null arguments array
      // the proxy passes for a no-argument method.
      return getImplementationMethod(method).invoke(null, arguments);
    } catch (InvocationTargetException e) {
      // Rethrows what the static method threw, so callers see it unwrapped.
      throw e.getCause();
    }
  }

  @SuppressWarnings("unchecked")
  public static<T> T getInstance(Class<?> staticImplementationClass,
                                 Class<T> functionalInterface,
                                 boolean verifyMethods)
  {
    InvocationHandler handler = new StaticProxy(staticImplementationClass,
            functionalInterface,
            verifyMethods);
    // The proxy class is defined in the system class loader, so the interface must be visible from
    // it.
    return (T)Proxy.newProxyInstance(ClassLoader.getSystemClassLoader(),
            new Class[] {functionalInterface},
            handler);
  }

  private void verifyAllMethods() {
    StringBuilder security = new StringBuilder();
    StringBuilder missing = new StringBuilder();

    // Collects every failing method instead of stopping at the first, keeping access denials apart
    // from missing methods.
    for (Method m : this.intfc.getMethods()) {
      try {
        // A method that exists but is not public or not static throws IllegalStateException
        // straight out of this loop, unlike the two collected cases.
        getImplementationMethod(m);
      } catch (SecurityException e) {
        if (security.length() > 0) {
          // Entries after the first are joined by CRLF and a one-space indent.
          security.append("\r\n ");
        }
        security.append(m.toGenericString());
      } catch (NoSuchMethodException e) {
        if (missing.length() > 0) {
          missing.append("\r\n ");
        }
        missing.append(m.toGenericString());
      }
    }

    if ((security.length() != 0) || (missing.length() != 0)) {
      StringBuilder message = new StringBuilder();
      if (security.length() > 0) {
        message.append("Static proxy methods access denied for:\r\n ");
        message.append(security);
      }
      if (missing.length() > 0) {
        if (message.length() > 0) {
          message.append("\r\n");
        }
        message.append("Static proxy methods missing:\r\n ");
        message.append(missing);
      }
      throw new IllegalStateException(message.toString());
    }
  }
}
