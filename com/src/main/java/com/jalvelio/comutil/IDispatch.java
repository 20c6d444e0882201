package com.jalvelio.comutil;

/**
 * Object which allows access to the properties and methods of a Win32 COM object.
 * <p>
 * This allows access to the properties and methods of the COM onbject.
 * </p>
 */
public class IDispatch {
    /**
     * Native handle for the COM object; 0 marks an object that has already been released.
     */
    private long context;

    /**
     * Package-private, so only code in this package can wrap a native handle in an IDispatch.
     */
    IDispatch(long ctx) {
        super();
        context = ctx;
    }

    private static native void release(long ctx);

    /**
     * Call a method of the COM object which has no return value.
     *
     * @param name The name of the method to invoke.
     */
    public void invokeVoid(String name) {
        invokeVoid(context, name);
    }

    private static native void invokeVoid(long ctx, String name);

    /**
     * Invoke a method of the COM object.
     *
     * @param name The name of the method to invoke.
     * @param args The arguments to pass to the method.
     * @return Whatever the method returns.
     */
    public Object invoke(String name, Object[] args) {
        return invoke(context, name, args, 0);
    }

    /**
     * Invoke a method of the COM object.
     *
     * @param name The name of the method to invoke.
     * @return Whatever the method returns.
     */
    public Object invoke(String name) {
        return invoke(context, name, null, 0);
    }

    /**
     * flags selects the kind of call, as used in this class: 0 invokes a method, 1 sets a property
     * and 2 gets a property.
     */
    private static native Object invoke(long ctx, String name, Object[] args, int flags);

    /**
     * Release the COM object.
     * Release the COM object. After doing this, the object may not be used in any way.
     * You should only release the IDispatch object when you know this object will
     * never be used again. However, the garbage collector will probably take care of
     * this for you.
     *
     * @see #finalize()
     */
    public void Release() {
        // Zeroing context after the native release makes later calls do nothing, including the one
        // made from finalize().
        if(context != 0) {
            release(context);
            context = 0;
        }
    }

    /**
     * Set a property on the COM object.
     *
     * @param name The name of the property to set.
     * @param args The new values to set for the property.
     */
    public void setProperty(String name, Object[] args) {
        invoke(context, name, args, 1);
    }

    /**
     * Get a property from the COM object.
     *
     * @param name The name of the property to get.
     * @param args The aruments passed to the getProperty
     *             method.
     * @return The value of the indicated property.
     */
    public Object getProperty(String name, Object[] args) {
        return invoke(context, name, args, 2);
    }

    /**
     * Get a property from the COM object.
     *
     * @param name The name of the property to get.
     * @return The value of the indicated property.
     */
    public Object getProperty(String name) {
        return invoke(context, name, null, 2);
    }

    /**
     * Release the COM object.
     *
     * @see #Release()
     */
    protected void finalize() throws Throwable {
        // super.finalize() runs in finally, so it is reached even if Release() throws.
        try {
            Release();
        } finally {
            super.finalize();
        }
    }
}
