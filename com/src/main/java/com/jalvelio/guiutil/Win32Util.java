package com.jalvelio.guiutil;

/**
 * Os-specific utility functions from the Win32 API.
 * The functionality provided by these procedures is found
 * on Windows-based platforms only.
 */
public class Win32Util {
    /**
     * A menu item was selected.
     */
    public static final int WM_COMMAND = 0x0111;
    
    /**
     * User double-clicked the left mouse button.
     */
    public static final int WM_LBUTTONDBLCLK = 0x0203;
    
    /**
     * User pressed the right mouse button.
     */
    public static final int WM_RBUTTONDOWN = 0x0204;
    
    /**
     * User released the right mouse button.
     */
    public static final int WM_RBUTTONUP = 0x0205;
    
    private static final boolean DEBUG = false;
    
    private static native long findWindow(String lpClassName, String lpWindowName)
        throws UnsatisfiedLinkError;
    
    private static native void sendMessage(long hWnd, int msg, int wParam, long lParam)
            throws UnsatisfiedLinkError;
    
    /**
     *  Send a single progress message to the window of class <code>TLBEXEForm</code>.
     *
     * @param appName Name of the application window whose handle is passed with the message.
     * @param progress Progress code sent with the message.
     */
    public static void sendProgressMessage(String appName, int progress) {
        // The target window is looked up by class name and title; the null class name below
        // matches the application window by title alone.
        long hndDanie = findWindow("TLBEXEForm", "LBEXEForm");
        
        long hnd = findWindow(null, appName);
        
        // progress travels in wParam and the application's window handle in lParam. An
        // UnsatisfiedLinkError from these calls is not caught here and reaches the caller.
        sendMessage(hndDanie, WM_COMMAND, progress, hnd);
    }
    
}
