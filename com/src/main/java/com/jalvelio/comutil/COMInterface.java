package com.jalvelio.comutil;

/**
 * Java interface to Microsoft's COM system (works with both COM and DCOM
 * objects).
 */
public class COMInterface {
    private static final boolean DEBUG = false;

    static {
        try {
            // The native library has to be loaded before init() runs, because init() is itself a
            // native method bound to that library.
            System.loadLibrary("comutil");
        } catch(UnsatisfiedLinkError x) {
        }

        init();
    }

    /**
     * Called once, from the static initializer, when this class is first loaded.
     */
    private static native void init();

    /**
     * Check if a COM object is currently active.
     *
     * @param ObjName Name of the COM object.
     * @return true if the object is currently active and false otherwise.
     * @throws java.lang.Exception if an error occurs checking for the object.
     */
    public static native boolean isActiveObject(String ObjName) throws Exception;

    /**
     * Get access to IDispatch interface for the object.
     * This allows access to the properties and methods of the COM onbject.
     *
     * @param ObjName Name of the COM object.
     * @return IDispatch Object for talking to the COM object.
     * @throws java.lang.Exception on some sort of error.
     */
    public static native IDispatch getIDispatch(String ObjName) throws Exception;

    /**
     * Initialize the COM system.
     * Always call this before calling anything else in this class.
     *
     * @param type The COM initialization mode.
     */
    public static native void COMInit(int type);

    /**
     * Uninitialize the COM system.
     * Must have called {@link #COMInit(int)} before calling this procedure.
     */
    public static native void COMUnInit();
    
}
