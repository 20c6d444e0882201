/*
 * Binds the Escape key through GlobalKeyListener either to a given Runnable or to a close action
 * that hides a window and, when asked, then disposes it.
 */
package com.jalvelio.util.gui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Escape key listener, which runs an action or hides a window.
 */
public class GlobalEscapeListener extends GlobalKeyListener {

    public GlobalEscapeListener(final Component component, final Runnable action) {
        super(KeyEvent.VK_ESCAPE, component, action);
    }

    /**
     * The window is passed as the root component, so its children get the key listener while the
     * window itself does not.
     */
    public GlobalEscapeListener(final Window windowToClose, final boolean disposeOnClose) {
        super(KeyEvent.VK_ESCAPE, windowToClose, createCloseAction(windowToClose, disposeOnClose));
    }

    public static Runnable createCloseAction(final Window windowToClose, final boolean disposeOnClose) {
        return new Runnable() {
            public void run() {
                windowToClose.setVisible(false);
                if (disposeOnClose) windowToClose.dispose();
            }
        };
    }
    
}
