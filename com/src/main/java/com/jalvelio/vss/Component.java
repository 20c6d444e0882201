/*
 * Gives a read-only view of one native component. Each public getter passes the inherited ptr to a
 * static native method and returns its result without caching, so every call goes back to native
 * code. The constructor is private, so no Java class but this one can construct an instance.
 * toString joins name, type, logical path and restore target.
 */
package com.jalvelio.vss;

public class Component extends VssBase {

    /** {@link #GetRestoreTarget()} target=undefined */
    public final static int UNDEFINED = 0;
    /** {@link #GetRestoreTarget()} target=original */
    public final static int ORIGINAL = 1;
    /** {@link #GetRestoreTarget()} target=alternate */
    public final static int ALTERNATE = 2;
    /** {@link #GetRestoreTarget()} target=directed */
    public final static int DIRECTED = 3;
    /** {@link #GetRestoreTarget()} target=original location */
    public final static int ORIGINAL_LOCATION = 4;

    /**
     * @param ptr
     */
    private Component(long ptr) {
        super(ptr);
    }

    public String GetName() throws VssException {
        return GetComponentName(ptr);
    }

    public String GetLogicalPath() throws VssException {
        return GetLogicalPath(ptr);
    }

    public int GetType() throws VssException {
        return GetComponentType(ptr);
    }

    /**
     * The constants above name the values 0 to 4. The native int is returned without any check
     * against them.
     */
    public int GetRestoreTarget() throws VssException {
        return GetRestoreTarget(ptr);
    }

    public boolean IsSelectedForRestore() throws VssException {
        return IsSelectedForRestore(ptr);
    }
    public int GetRestoreSubcomponentCnt() throws VssException {
        return GetRestoreSubcomponentCnt(ptr);
    }
    public int GetNewTargetCnt() throws VssException {
        return GetNewTargetCnt(ptr);
    }
    public int GetPartialFileCnt() throws VssException {
        return GetPartialFileCnt(ptr);
    }
    public int GetDirectedTargetCnt() throws VssException {
        return GetDirectedTargetCnt(ptr);
    }

    public int GetDifferencedFilesCnt() throws VssException {
        return GetDifferencedFilesCnt(ptr);
    }

    public int GetAlternateLocationMappingCnt() throws VssException {
        return GetAlternateLocationMappingCnt(ptr);
    }

    /**
     * Package-private, so other classes in com.jalvelio.vss can pass this component's native
     * pointer to their own native calls.
     */
    long getPtr() {
        return ptr;
    }

    public String GetPreRestoreFailureMsg() throws VssException {
        return GetPreRestoreFailureMsg(ptr);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        String s = "";
        // s is built in two steps so that text already gathered survives a failure. If
        // GetRestoreTarget throws, s still holds the name, type and path; if GetName throws first,
        // s stays empty and only the error suffix is returned.
        try {
            s = "name=" + GetName() + " type=" + GetType() + " logical path=" + GetLogicalPath();
            s += " restoreTarget=" + GetRestoreTarget();
            return s;
        } catch (VssException e) {
            // The compound assignment appends the message to s and also yields the joined string
            // as the return value.
            return s += " --> Could not convert file to string: " + e.getMessage();
        }
    }

    // Native methods
    private static native int GetRestoreTarget(long ptr) throws VssException;
    private static native int GetComponentType(long ptr) throws VssException;
    private static native String GetComponentName(long ptr) throws VssException;
    private static native String GetLogicalPath(long ptr) throws VssException;
    private static native String GetPreRestoreFailureMsg(long ptr) throws VssException;
    private static native boolean IsSelectedForRestore(long ptr) throws VssException;
    private static native int GetRestoreSubcomponentCnt(long ptr) throws VssException;
    private static native int GetNewTargetCnt(long ptr) throws VssException;
    private static native int GetPartialFileCnt(long ptr) throws VssException;
    private static native int GetDirectedTargetCnt(long ptr) throws VssException;
    private static native int GetDifferencedFilesCnt(long ptr) throws VssException;
    private static native int GetAlternateLocationMappingCnt(long ptr) throws VssException;
}
