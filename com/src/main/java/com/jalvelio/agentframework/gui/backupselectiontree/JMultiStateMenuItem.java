/*
 * A JMenuItem counterpart of JMultiStateButton: a MultiStateHandler keeps the enum state, is the
 * item's directly registered mouse listener, and on each accepted press calls stateChanged, which
 * shows that state's icon. Listeners added through addMouseListener are stored in the handler, not
 * on the component.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JMultiStateMenuItem<T extends Enum<T>> extends JMenuItem implements MultiStateListener<T> {
    private final MultiStateHandler<T> handler;

    public JMultiStateMenuItem(String text, Map<T, Icon> states) {
        super(text);
        handler = new MultiStateHandler<T>(states);
        initialize();
    }

    public JMultiStateMenuItem(Action action, Map<T, Icon> states) {
        super(action);
        handler = new MultiStateHandler<T>(states);
        initialize();
    }

    public JMultiStateMenuItem(String text, int mnemonic, Map<T, Icon> states) {
        super(text, mnemonic);
        handler = new MultiStateHandler<T>(states);
        setMnemonic(mnemonic);
        initialize();
    }

    public JMultiStateMenuItem(String text, MultiStateHandler<T> handler) {
        super(text);
        this.handler = handler;
        if (handler == null) {
            throw new IllegalArgumentException("Handler argument is expected");
        }
        initialize();
    }

    public JMultiStateMenuItem(Action action, MultiStateHandler<T> handler) {
        super(action);
        this.handler = handler;
        if (handler == null) {
            throw new IllegalArgumentException("Handler argument is expected");
        }
        initialize();
    }

    public JMultiStateMenuItem(String text, int mnemonic, MultiStateHandler<T> handler) {
        super(text, mnemonic);
        this.handler = handler;
        setMnemonic(mnemonic);
        if (handler == null) {
            throw new IllegalArgumentException("Handler argument is expected");
        }
        initialize();
    }

    /**
     * Alignment is left at the JMenuItem default; binding fires an initial stateChanged so the
     * first state's icon is shown.
     */
    private void initialize() {
        handler.initialize(this);
        super.addMouseListener(handler);
    }
    
    public void setState(T state) {
        handler.setState(state);
    }
    
    public T getState() {
        return handler.getState();
    }

    @Override
    public void addMouseListener(MouseListener listener) {
        // While the superclass constructor runs the handler is null, so listeners added then go to
        // the component. Later ones go to the handler, which treats every event on an enabled menu
        // item as a state change, so they only receive events while the item is disabled.
        if (handler != null) {
            handler.addMouseListener(listener);
        } else {
            super.addMouseListener(listener);
        }
    }

    /**
     * Removal only touches the handler's set; getMouseListeners is not overridden, so it reports
     * the component's own listeners, the handler among them, and none of those kept in the
     * handler.
     */
    @Override
    public void removeMouseListener(MouseListener listener) {
        handler.removeMouseListener(listener);
    }
    
    @Override
    public void setIcon(Icon icon) {
        throw new IllegalStateException("Custom icon may not be set, because icon is used internally for displaying the state of the button");
    }

    @Override
    public void stateChanged(MultiStateEvent<T> event) {
        super.setIcon(event.getActiveIcon());
    }
}
