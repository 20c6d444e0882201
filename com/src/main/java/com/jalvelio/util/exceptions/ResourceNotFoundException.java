/*
 * Checked exception whose two constructors build the message from where the lookup took place.
 */
package com.jalvelio.util.exceptions;

import java.io.File;

/**
 * Thrown when a required resource is missing from a resource file or from a package.
 */
public class ResourceNotFoundException extends Exception {

    /**
     * @param resFile the resource file searched
     * @param resName the name of the resource not found in it
     */
    public ResourceNotFoundException(File resFile, String resName) {
        // The file appears through its toString, which is its path: resName "logo" in file res.dat
        // gives Resource "logo" not found in res.dat.
        super("Resource \"" + resName + "\" not found in " + resFile);
    }

    /**
     * @param msg     what failed
     * @param pkg     the package the resource was looked up from
     * @param rezPath the resource path
     */
    public ResourceNotFoundException(String msg, String pkg, String rezPath) {
        // E.g. msg "Load failed", pkg "app.ui" and rezPath "img/x.png" give Load failed: resource
        // "img/x.png" not found (package app.ui).
        super(msg + ": resource \"" + rezPath + "\" not found (package " + pkg + ")");
    }
}
