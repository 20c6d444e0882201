/*
 * Runs an action whenever a chosen key is pressed on any component in a tree. It does this by
 * attaching itself as key listener to each non-window component and as container listener to each
 * container, so components added or removed later are hooked or unhooked too.
 */
package com.jalvelio.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener, which perform action on press specific keys.
 */
public class GlobalKeyListener extends KeyAdapter implements ContainerListener {

    private final int keyCode;
    private final Runnable action;

    public GlobalKeyListener(final int keyCode, final Component component, final Runnable action) {
        this.keyCode = keyCode;
        this.action = action;
        // registerKeyAction removes and re-adds this container listener right after this, so the
        // root still ends up with exactly one registration.
        if (component instanceof Container) {
            ((Container)component).addContainerListener(this);
        }
        registerKeyAction(component, true);
    }

    /**
     * Perform action
     */
    protected void performAction() {
        action.run();
    }

    public void componentAdded(final ContainerEvent event) {
        registerKeyAction(event.getChild(), true);
    }

    public void componentRemoved(final ContainerEvent event) {
        registerKeyAction(event.getChild(), false);
    }

    public void keyPressed(final KeyEvent event) {
        if (event.getKeyCode() == keyCode) performAction();
    }

    private void registerKeyAction(final Component component, boolean add) {
        // windows themselves get no key listener
        if (!(component instanceof Window)) {
            // Removing before adding keeps at most one registration per component. A component
            // reached twice, for example by the constructor and then by componentAdded, still runs
            // the action only once per key press.
            component.removeKeyListener(this);
            if (add) {
                component.addKeyListener(this);
            }
        }
        
        // process containers
        if (component instanceof Container) {
            Container container = (Container)component;
            container.removeContainerListener(this);
            if (add) {
                container.addContainerListener(this);
            }
            Component[] children = container.getComponents();
            for (int i = 0; i<children.length; i++) {
                registerKeyAction(children[i], add); // apply to all components recursively
            }
        }
    }
    
}
