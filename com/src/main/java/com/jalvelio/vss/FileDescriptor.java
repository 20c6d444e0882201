/*
 * Reads one native file descriptor's path, file spec, recursive flag and alternate location, each
 * through a static native method given the inherited ptr. Path, spec and the recursive flag are
 * fetched on first use and then cached; the alternate location is fetched on every call.
 */
package com.jalvelio.vss;

public class FileDescriptor extends VssBase {

    private String path;
    private String spec;
    private boolean recursive;
    private boolean recursivecalled = false;

    /**
     * constructor
     * @param ptr pointer to the native file descriptor object
     */
    private FileDescriptor(final long ptr) { super(ptr); }

    public String getPath() throws VssException {
        // A null returned by native getPath is not cached, so the next call asks the native side
        // again.
        if (path == null) {
            path = getPath(ptr);
        }
        return path;
    }

    public String getAlternateLocation() throws VssException {
        return getAlternateLocation(ptr);
    }
    public String getSpec() throws VssException {
        if (spec == null) {
            spec = getSpec(ptr);
        }
        return spec;
    }

    public boolean isRecursive() {
        // A boolean has no unset value, so recursivecalled records whether recursive has been
        // fetched yet.
        if (!recursivecalled) {
            recursive = getRecursive(ptr);
            recursivecalled = true;
        }
        return recursive;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        try {
            return ("path=" + getPath() + " spec=" + getSpec() + " recursive=" + isRecursive());
        } catch (VssException e) {
            return "Could not convert file to string: " + e.getMessage();
        }
    }

    private static native String getPath(long ptr);
    private static native String getSpec(long ptr);
    private static native boolean getRecursive(long ptr);
    private static native String getAlternateLocation(long ptr) throws VssException;
}
