package com.jalvelio.util.invoke.constructs;

import java.util.Iterator;

/**
 * Interface reflector.
 *
 */
public interface InterfaceReflector
{
    /**
     * Queries an interface on the implementing object.  The implementing object
     * may provide transparent support for different interfaces or may query them
     * on behalf of other objects.
     * <p>
     * This method can be used as an alternative to cast instructions.
     *
     *
     * @param iface The interface to query from the implementing object.
     * @return An instance of the interface if supported; otherwise <code>null</code>.
     */
    public <T> T queryInterface(Class<T> iface);


    /**
     * Gets an iterator over the available interfaces on the reflector class.
     *
     * @return An iterator over the available interfaces.
     */
    public Iterator<Class<?>> availableInterfaces();
}
