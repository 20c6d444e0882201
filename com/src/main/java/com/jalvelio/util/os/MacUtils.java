/*
 * Calls static methods of com.apple.eio.FileManager through reflection, so this class loads even
 * where that class is absent. Each wrapper runs init when its own Method is still null, then
 * invokes it with a null receiver. Failures, including a lookup that never succeeded, reach
 * callers as an IOException carrying the original exception as its cause.
 */
package com.jalvelio.util.os;

import java.io.IOException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * A collection of utilities access OS X native code from Java, this class
 * would typically be used to get the FileCreator or FileType information from
 * a file, or to launch built-in OS X libraries from non-Cocoa applications.
 *
 */
public class MacUtils {
    /**
     * Shared by all wrappers and set together by init; each stays null until its lookup succeeds.
     */
    private static Method getFileCreatorMethod;
    private static Method getFileTypeMethod;
    private static Method setFileTypeAndCreatorMethod;
    private static Method openURLMethod;
    
    /**
     * Lookups run in order, so one failure leaves that field and every later one null. The error
     * is only logged, and the next wrapper call that finds its field null retries.
     */
    private static void init() {
        try {
            Class<?> fileManager = Class.forName("com.apple.eio.FileManager");
            getFileCreatorMethod = fileManager.getMethod("getFileCreator", new Class[] { String.class });
            getFileTypeMethod = fileManager.getMethod("getFileType", new Class[] { String.class });
            openURLMethod = fileManager.getMethod("openURL", new Class[] { String.class });
            setFileTypeAndCreatorMethod = fileManager.getMethod("setFileTypeAndCreator", new Class[] { String.class, int.class, int.class });
        } catch (Exception e) {
            Logger.getLogger(MacUtils.class).warn("Exception", e);
        }
    }
    
    public static final void openURL(String url) throws IOException {
        if (openURLMethod == null) {
            init();
        }
        
        try {
            // A null Method here throws NullPointerException, which the catch below turns into an
            // IOException.
            openURLMethod.invoke(null, url);
        } catch (Exception ex) {
            // initCause keeps the reflective exception, such as InvocationTargetException,
            // reachable from the IOException.
            IOException exception = new IOException(ex.getMessage());
            exception.initCause(ex);
            throw exception;
        }
    }
    
    public static final int getFileType(String fileName) throws IOException {
        if (getFileTypeMethod == null) {
            init();
        }
        
        try {
            // The boxed Integer result is unboxed into the returned int.
            Integer val = (Integer)getFileTypeMethod.invoke(null, fileName);
            return val.intValue();
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException)e;
            }
            IOException exception = new IOException(e.getMessage());
            exception.initCause(e);
            throw exception;
        }
        
    }
    
    public static final int getFileCreator(String fileName) throws IOException {
        if (getFileCreatorMethod == null) {
            init();
        }
        
        try {
            Integer val = (Integer)getFileCreatorMethod.invoke(null, fileName);
            return val.intValue();
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException)e;
            }
            IOException exception = new IOException(e.getMessage());
            exception.initCause(e);
            throw exception;
        }
        
    }
    
    public static final void setFileTypeAndCreator(String filename, int type, int creator) throws IOException {
        if (setFileTypeAndCreatorMethod == null) {
            init();
        }
        
        try {
            // The ints are boxed to match the int parameters found by init, and reflection unboxes
            // them on the call.
            setFileTypeAndCreatorMethod.invoke(null, filename, new Integer(type), new Integer(creator));
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException)e;
            }
            IOException exception = new IOException(e.getMessage());
            exception.initCause(e);
            throw exception;
        }
    }
}
