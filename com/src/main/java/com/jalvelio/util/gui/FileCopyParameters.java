/*
 * A mutable holder for a copy request: source and target files, a recursion flag, an array of
 * extensions and a childFolderStart string. Values are set through the constructor or the setters
 * and read back through the getters, with no checks at any point.
 */
package com.jalvelio.util.gui;

import java.io.File;

public class FileCopyParameters {
    
    private File from;
    private File to;
    private boolean recurse = false;    
    /**
     * The array reference is stored and returned as is, so a caller that changes its elements
     * after handing it over also changes what getExts returns.
     */
    private String[] exts;
    private String childFolderStart;
    
    public FileCopyParameters(File from, File to, boolean recurse , String[] exts, String childFolderStart) {
        
        this.from = from;
        this.to = to;
        this.recurse = recurse;
        this.exts = exts;       
        this.childFolderStart = childFolderStart;
    }        
    
    public File getFrom() {
        return this.from;
    }
    
    public File getTo() {
        return this.to;
    }    
    
    public String[] getExts() {
        return this.exts;
    }    
    
    public boolean isRecursive() {
        return recurse;
    }    
    
    public String getChildFolderStart() {
        return childFolderStart;
    }    
    
    public void setFrom(File from) {
        this.from = from;
    }
    
    public void setTo(File to) {
        this.to = to;
    }
    
    public void setRecurse(boolean value) {
        this.recurse = value;
    }
    
    public void setExts(String[] exts) {
        this.exts = exts;
    }        
    
    public void setChildFolderStart(String value){
        this.childFolderStart = value;
    }    
}
