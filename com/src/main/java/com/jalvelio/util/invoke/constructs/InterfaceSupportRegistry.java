package com.jalvelio.util.invoke.constructs;

/**
 * Interface providing methods to add and remove additional interface support
 * to an object.
 * 
 */
public interface InterfaceSupportRegistry extends InterfaceReflector
{
    /**
     * Adds interface support for an existing interface class with a
     * corresponding implementation.
     *
     * @param iface The additional interface supported by the object under reflection.
     * @param impl An implementation of the additional interface.
     * @return The object that was previously being returned, or <code>null</code>
     *      if one was not present.
     */
    public <T> Object addInterfaceSupport(Class<T> iface, T impl);


    /**
     * Removes the specified interface entirely.  Support for the interface is added
     * through the <code>addInterfaceSupport</code> method.
     *
     * @param iface The interface to remove.
     * @return The instance that was previously being returned, or <code>null</code>
     *      if one was not present.
     */
    public Object removeInterfaceSupport(Class<?> iface);
}
