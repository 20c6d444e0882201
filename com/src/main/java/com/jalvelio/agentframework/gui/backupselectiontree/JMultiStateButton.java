/*
 * A JButton whose icon shows one value of an enum, driven by a MultiStateHandler that stores the
 * state and is the button's directly registered mouse listener. Mouse listeners added later are
 * kept by the handler, which forwards to them only the events that do not land on the icon. A
 * press on the icon advances the state, and the handler calls stateChanged to swap the icon.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class JMultiStateButton<T extends Enum<T>> extends JButton implements MultiStateListener<T> {
    private final MultiStateHandler<T> handler;
    
    public JMultiStateButton(String text, Map<T, Icon> states) {
        super(text);
        handler = new MultiStateHandler<T>(states);
        setHorizontalAlignment(SwingConstants.LEFT);
        initialize();
    }

    public JMultiStateButton(Action action, Map<T, Icon> states) {
        super(action);
        handler = new MultiStateHandler<T>(states);
        initialize();
    }

    public JMultiStateButton(String text, int mnemonic, Map<T, Icon> states) {
        super(text);
        handler = new MultiStateHandler<T>(states);
        setMnemonic(mnemonic);
        initialize();
    }

    public JMultiStateButton(String text, MultiStateHandler<T> handler) {
        super(text);
        this.handler = handler;
        // A null handler is rejected here because initialize dereferences it.
        if (handler == null) {
            throw new IllegalArgumentException("Handler argument is expected");
        }
        initialize();
    }

    public JMultiStateButton(Action action, MultiStateHandler<T> handler) {
        super(action);
        this.handler = handler;
        if (handler == null) {
            throw new IllegalArgumentException("Handler argument is expected");
        }
        initialize();
    }

    
    public JMultiStateButton(String text, int mnemonic, MultiStateHandler<T> handler) {
        super(text);
        this.handler = handler;
        setMnemonic(mnemonic);
        if (handler == null) {
            throw new IllegalArgumentException("Handler argument is expected");
        }
        initialize();
    }

    /**
     * Binding the handler fires an initial stateChanged, so the first state's icon shows before
     * any input; the handler is then added through super, bypassing the override below.
     */
    private void initialize() {
        setHorizontalAlignment(SwingConstants.LEFT);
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
        // The handler field is still null while the JButton constructor runs, so listeners added
        // from there go straight onto the component.
        if (handler != null) {
            handler.addMouseListener(listener);
        } else {
            super.addMouseListener(listener);
        }
    }

    @Override
    public void removeMouseListener(MouseListener listener) {
        handler.removeMouseListener(listener);
    }
    
    @Override
    public MouseListener[] getMouseListeners() {
        // Lists only the listeners held by the handler, not the handler itself or any listener
        // registered directly on the component.
        return handler.getMouseListeners();
    }

    @Override
    public void setIcon(Icon icon) {
        // The icon belongs to the state display; stateChanged sets it through super.
        throw new IllegalStateException("Custom icon may not be set, because icon is used internally for displaying the state of the button");
    }

    @Override
    public void stateChanged(MultiStateEvent<T> event) {
        super.setIcon(event.getActiveIcon());
    }

}
