package com.jalvelio.util.invoke;

import com.jalvelio.util.invoke.constructs.Command;
import com.jalvelio.util.invoke.constructs.Function;
import com.jalvelio.util.invoke.constructs.IoCommand;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.type.Cast;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Utility methods for invocation and delegation.
 *
 */
public class Invoke
{
    /**
     * Gets a transform that returns the values provided to it without change.
     *
     * @param <T> The type to transform.
     * @param cls The class object for the type.
     * @return A transform that transforms values by returning them unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> Transform<T,T> getIdentityTransform(Class<T> cls)
    {
        // cls is never read; it only fixes T. One shared instance serves every type, since it
        // returns its input unchanged.
        return (Transform<T,T>)IDENTITY_TRANSFORM;
    }

    
    /**
     * Gets a no-op command.
     * @return A no-operation command.
     */
    public static Command getNoc()
    {
        // Always the same shared instance.
        return NOC;
    }

    
    /**
     * Gets a no-op command.
     * @return A no-operation command.
     */
    public static IoCommand getIoNoc()
    {
        return NOC_IO;
    }

    
    /**
     * Gets an operation that does nothing.
     * @param <T> The input type.
     * @return An operation that does nothing.
     */
    @SuppressWarnings("unchecked")
    public static <T> Operation<T> getNOP()
    {
        // The unchecked cast holds because the shared instance ignores its input.
        return (Operation<T>)NOP;
    }

    
    /**
     * Gets a condition that always satisfies or else always rejects.
     * If the argument value is <code>false</code>, then the resulting
     * condition will always evaluate to <code>false</code>.
     *
     * @param mustBeTrue If <code>true</code> the condition must
     *      always be <code>true</code> and vice versa.
     * @return A condition that always evaluates to the specified value.
     */
    public static Function<Boolean> getConstantCondition(boolean mustBeTrue)
    {
        // Returns one of two shared instances, never a new object.
        return (mustBeTrue ? TRUE : FALSE);
    }

    
    /**
     * Gets a transform that evaluates a value and returns whether or not it is <code>null</code>.
     *
     * @param <T> The type on which <code>null</code> may be tested.
     * @return  A transform returning <code>true</code> if the value is not null and
     *          <code>false</code> if it is null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Transform<T,Boolean> notNull()
    {
        // The shared instance only compares its input with null, so the unchecked cast holds for
        // any T.
        return (Transform<T,Boolean>)NOT_NULL;
    }

    
    /**
     * Executes the given commands simultaneously in separate threads.
     * <p>
     * The method will not return until each command completes.
     *
     * @param commands The commands.
     */
    public static void simultaneously(IterableI<Command> commands)
    {
        // Create threads
        LinkedList<Thread> threads = new LinkedList<Thread>();
        // Each command gets its own thread, started at once. An exception in a command ends only
        // that thread and is not rethrown to the caller.
        for (final Command command : commands)
        {
            Thread thread = new Thread(new Runnable() { public void run() { command.execute(); } });
            threads.add(thread);
            thread.start();
        }
        
        // Wait until all threads complete
        boolean atLeastOneRunning = true;
        // Polls without sleeping until no thread is alive. It returns only after every command has
        // ended, whether normally or by an exception.
        while (atLeastOneRunning)
        {
            atLeastOneRunning = false;
            // Each pass rescans from the first thread and stops at the first live one.
            for (Thread thread : threads)
            {
                if (thread.isAlive())
                {
                    atLeastOneRunning = true;
                    break;
                }
            }
        }
    }
    

    /**
     * Executes the given commands serially.
     *
     * @param commands The commands.
     * @throws NullPointerException If the list contains <code>null</code>.
     */
    public static void serially(IterableI<Command> commands)
    {
        // Runs on the caller's thread in iteration order. An exception from one command stops the
        // remaining ones.
        for (Command command : commands)
            command.execute();
    }
    

    /**
     * Wraps a command in a Runnable.
     *
     * @param command The command to wrap.
     * @return A runnable.
     */
    public static Runnable makeRunnable(final Command command)
    {
        // The command is captured as given. A null command fails only when run is called.
        return new Runnable()
            {
                public void run()
                {
                    command.execute();
                }
            };
    }


    /**
     * Creates a dynamic implementation of an interface of Bean Accessor methods that are
     * implemented using an internal Map.
     * Bean getter and setter methods operate by getting/setting the value
     * of the key/value pair in the internal Map, where the Map key is the same as
     * the Bean method name, with the "get", "set", or "is" prefix removed, if one
     * is present.
     * The values are stored in the Map in the exact types in which they are
     * passed, and returned by the 'get' methods without type conversion.
     *
     * @param <T> The bean interface to implement.
     * @param interfaceClass The bean interface class to implement.
     * @return An instance of a bean Accessor implementing the given interface
     *      and backed by an internal Map.
     */
    public static <T> T getMapBackedBean(Class<T> interfaceClass)
    {
        Method[] methods = interfaceClass.getDeclaredMethods();
        // The method count only sizes the new map; it does not limit which keys can be stored.
        return getMapBackedBean(interfaceClass, new HashMap<String,Object>(methods.length));
    }

    
    /**
     * Creates a dynamic implementation of an interface of Bean Accessor methods that are
     * implemented using the provided Map.
     * Bean getter and setter methods operate by getting/setting the value
     * of the key/value pair in the Map, where the Map key is the same as
     * the Bean method name, with the "get", "set", or "is" prefix removed, if one
     * is present.
     * The values are stored in the Map in the exact types in which they are
     * passed, and returned by the 'get' methods without type conversion.
     *
     * @param <T> The bean interface to implement.
     * @param interfaceClass The bean interface class to implement.
     * @param container The Map container in which the accessor values will be stored.
     * @return An instance of a bean Accessor implementing the given interface
     *      and delegating its state to the provided Map.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getMapBackedBean(Class<T> interfaceClass, final Map<String,Object> container)
    {
        InvocationHandler handler;
        // With no container, every call, getter or setter alike, returns Cast.cast(null, return
        // type) and stores nothing.
        if (container == null)
        {
            handler = new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] parameterValues)
                            throws Throwable
                    {
                        return Cast.cast(null, method.getReturnType());
                    }
                };
        }
        else
        {
            handler = new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] parameterValues)
                            throws Throwable
                    {
                        // Every non-void method is read as a getter and every void method as a
                        // setter, whatever the name. A getter with a primitive return type needs
                        // its key stored first, or the proxy cannot unbox the null.
                        if (method.getReturnType() != void.class) // Getter method
                        {
                            String key = method.getName();
                            // toString prints the map contents instead of looking up a "toString"
                            // key.
                            if (key.equals("toString"))
                                return container.toString();
                            
                            // "get" is tested before "is", so getIsOpen maps to "isOpen".
                            // Examples: getFirstName gives "firstName", isEnabled gives "enabled",
                            // issueCount gives "sueCount". A method named just "get" or "is" fails
                            // on charAt.
                            boolean isGetterPrefixed = key.startsWith("get");
                            boolean isPrefixed = (!isGetterPrefixed && key.startsWith("is"));
                            key = (isGetterPrefixed ? key.replaceFirst("get", "") : isPrefixed ? key.replaceFirst("is", "") : key);
                            if (isGetterPrefixed || isPrefixed)
                                key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
                            return container.get(key);
                        }
                        else // Setter method
                        {
                            // A call with no arguments stores nothing, and only the first argument
                            // is kept. setName(x) stores x under "name", while an unprefixed
                            // name(x) stores it under "name" as is.
                            if (parameterValues != null && parameterValues.length > 0)
                            {
                                String key = method.getName();
                                boolean isSetterPrefixed = key.startsWith("set");
                                key = (isSetterPrefixed ? key.replaceFirst("set", "") : key);
                                if (isSetterPrefixed)
                                    key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
                                container.put(key, parameterValues[0]);
                            }
                            return null;
                        }
                    }
                };
        }
        // The proxy implements only interfaceClass, using that class's loader. A non-interface
        // class makes newProxyInstance throw IllegalArgumentException.
        return interfaceClass.cast(
            Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                new Class[] { interfaceClass }, handler));
    }
    
    
    /**
     * Executes nothing.
     */
    private static final Command NOC = new Command()
        {
            public void execute()
            {
                // Execute nothing.
            }
        };


    /**
     * Does nothing with nothing.
     */
    private static final IoCommand NOC_IO = new IoCommand()
        {
            public void execute() throws IOException
            {
                // Execute nothing.
            }
        };


    /**
     * Returns the value provided.
     */
    private static final Transform<?,?> IDENTITY_TRANSFORM = new Transform<Object,Object>()
        {
            public Object transform(Object input)
            {
                return input;
            }
        };


    /**
     * Tests input values for <code>null</code>.
     */
    private static final Transform<?,Boolean> NOT_NULL = new Transform<Object,Boolean>()
        {
            @Override
            public Boolean transform(Object input)
            {
                return (input != null);
            }
        };

    
    /**
     * Does nothing with nothing.
     */
    private static final Operation<?> NOP = new Operation<Object>()
        {
            public void perform(Object input)
            {
                // Does nothing.
            }
        };
    
    
    /**
     * Always returns <code>true</code>.
     */
    private static final Function<Boolean> TRUE = new Function<Boolean>()
        {
            public Boolean invoke()
            {
                return Boolean.TRUE;
            }
        };

    
    /**
     * Always returns <code>false</code>.
     */
    private static final Function<Boolean> FALSE = new Function<Boolean>()
        {
            public Boolean invoke()
            {
                return Boolean.FALSE;
            }
        };
}
