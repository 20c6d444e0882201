/*
 * Holds the state behind the multi-state button and menu item: an ordered map from enum states to
 * icons, the current state, the bound component and the listener told of each change. A component
 * constructor passes itself to initialize, which must come before any setState, and then registers
 * the handler as its mouse listener. Each mouse event is first tested by allowStateChange;
 * accepted presses move to the next state in the map's iteration order, and events that are not
 * accepted are forwarded to the listeners added here.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MultiStateHandler<T extends Enum<T>> implements MouseListener {
    /**
     * Insertion-ordered and free of duplicates, so a listener added twice gets each event once, in
     * registration order.
     */
    private final Set<MouseListener> mouseListeners = new LinkedHashSet<MouseListener>(5);
    private final Map<T, Icon> states;
    private MultiStateListener<T> listener;
    private AbstractButton button;
    private T currentState;

    public MultiStateHandler(Map<T, Icon> states) {
        this.states = states;
        if (states == null || states.size() == 0) {
            throw new IllegalArgumentException("Menu item and button states must be specified");
        }
    }

    protected void initialize(JMultiStateButton<T> button) {
        this.button = button;
        if (button == null) {
            throw new IllegalArgumentException("Button and button states must be specified");
        }
        listener = button;
        // With no current state this picks the map's first key and fires stateChanged, so the icon
        // is painted at construction.
        setState(getState());
    }

    protected void initialize(JMultiStateMenuItem<T> menuItem) {
        button = menuItem;
        if (button == null) {
            throw new IllegalArgumentException("Menu item and button states must be specified");
        }
        listener = menuItem;
        setState(getState());
    }
    
    /**
     * Cycles through the keys in iteration order: with keys A, B, C, current B gives C, current C
     * has no successor and wraps to A, and no current state gives A.
     */
    protected T getNextState() {
        if (currentState == null) {
            return states.keySet().iterator().next();
        }
        Iterator<T> it = states.keySet().iterator();
        while (it.hasNext()) {
            T state = it.next();
            if (state.equals(currentState) && it.hasNext()) {
                return it.next();
            }
        }
        return states.keySet().iterator().next();
    }
    
    public void setState(T state) {
        if (listener == null) {
            throw new IllegalStateException("Handler is not initialized yet");
        }
        // Null picks the first key and a key missing from the map is refused; an event is fired
        // even when the state does not change.
        if (state != null && !states.containsKey(state)) {
            throw new IllegalStateException("State "+state+" is not supported");
        }

        if (state == null) {
            state = states.keySet().iterator().next();
        }
        currentState = state;
        listener.stateChanged(new MultiStateEvent<T>(this, currentState, states.get(currentState)));
    }

    public T getState() {
        return currentState;
    }

    public void addMouseListener(MouseListener listener) {
        mouseListeners.add(listener);
    }

    public void removeMouseListener(MouseListener listener) {
        mouseListeners.remove(listener);
    }

    public MouseListener[] getMouseListeners() {
        return mouseListeners.toArray(new MouseListener[mouseListeners.size()]);
    }

    /**
     * Finds the icon's box in component coordinates for hit-testing presses; with no graphics it
     * returns an empty rectangle, which makes allowStateChange refuse the event.
     */
    private Rectangle getIconPlacement() {
        if (button.getGraphics() == null || button == null) {
            return new Rectangle();
        }
        Rectangle paintIconR = new Rectangle();
        Rectangle paintTextR = new Rectangle();
        Rectangle paintViewR = new Rectangle();
        // The layout runs against an empty view rectangle, so mainly the icon's size is used; its
        // position is recomputed below from the component size.
        SwingUtilities.layoutCompoundLabel(button, button.getGraphics().getFontMetrics(), button.getText(),
                button.getIcon(),
                button.getVerticalAlignment(), button.getHorizontalAlignment(),
                button.getVerticalTextPosition(), button.getHorizontalTextPosition(),
                paintViewR, paintIconR, paintTextR, 0);
        Insets bi = button.getBorder() != null ? button.getBorder().getBorderInsets(button) : new Insets(0, 0, 0, 0);
        Insets ma = button.getMargin() != null ? button.getMargin() : new Insets(0, 0, 0, 0);
        Insets insets;
        // Menu items count border plus margin; buttons count only the margin.
        if (this.button instanceof JMenuItem) {
            insets = new Insets(bi.top + ma.top, bi.left + ma.left, bi.bottom + ma.bottom, bi.right + ma.right);
        } else {
            insets = ma;
        }
        int gap = this.button.getIconTextGap();
        // Calculate horizontal placement. See definitions from
        // javax.swing.SwingConstants
        if (paintIconR.width > 0) {
            switch (this.button.getHorizontalTextPosition()) {
            case SwingConstants.LEFT:
            case SwingConstants.LEADING:
                paintIconR.x = this.button.getWidth() - insets.right - paintIconR.width - gap;
                break;
            case SwingConstants.CENTER:
                paintIconR.x = insets.left + (this.button.getWidth() - insets.left - insets.right - paintIconR.width - gap) / 2;
                break;
            case SwingConstants.RIGHT:
            case SwingConstants.TRAILING:
                paintIconR.x = insets.left + gap;
                break;
            }
            paintIconR.x--;
            paintIconR.width+=2;
        }
        if (paintIconR.height > 0) {
            // Text at TOP puts the icon at the bottom; text at BOTTOM puts it just below the top
            // inset plus the gap.
            switch (this.button.getVerticalTextPosition()) {
            case SwingConstants.TOP:
                paintIconR.y = this.button.getHeight() - insets.bottom - paintIconR.height - gap;
                break;
            case SwingConstants.CENTER:
                paintIconR.y = insets.top + (this.button.getHeight() - insets.top - insets.bottom - paintIconR.height - gap) / 2;
                break;
            case SwingConstants.BOTTOM:
                paintIconR.y = insets.top + gap;
                break;
            }
            paintIconR.y--;
            paintIconR.height+=2;
        }
        return paintIconR;
        
    }
    
    /**
     * A disabled component's events are passed on unchanged; an enabled menu item accepts every
     * event; a button accepts only points inside the icon box and marks those events consumed.
     */
    private boolean allowStateChange(MouseEvent event) {
        if (event.getComponent() != null && !event.getComponent().isEnabled()) {
            return false;
        }
        if (event.getComponent() instanceof JMenuItem) {
            return true;
        }
        Rectangle iconR = getIconPlacement();
        
        if (iconR != null && iconR.width > 0 && iconR.height > 0) {
            Point pt = event.getPoint();
            boolean result = iconR.contains(pt);
            if (result) {
                event.consume();
            }
            return result;
        }
        return false;
    }
    
    /**
     * Subclasses can override this to choose the next state from the event; here the event is
     * ignored.
     */
    protected T getNextState(MouseEvent event) {
        return getNextState();
    }

    /**
     * Every event type is tested, so clicks, releases, enters and exits over the icon are withheld
     * from the other listeners.
     */
    public void mouseClicked(MouseEvent event) {
        if (allowStateChange(event)) {
            // the state is switched on mouse press
            return;
        }
        for (MouseListener l : mouseListeners) l.mouseClicked(event);
    }

    public void mouseEntered(MouseEvent event) {
        if (allowStateChange(event)) {
            return;
        }
        for (MouseListener l : mouseListeners) l.mouseEntered(event);
    }

    public void mouseExited(MouseEvent event) {
        if (allowStateChange(event)) {
            return;
        }
        for (MouseListener l : mouseListeners) l.mouseExited(event);
    }

    public void mousePressed(MouseEvent event) {
        if (allowStateChange(event)) {
            setState(getNextState(event));
            return;
        }
        for (MouseListener l : mouseListeners) l.mousePressed(event);
    }
    
    public void mouseReleased(MouseEvent event) {
        if (allowStateChange(event)) {
            return;
        }
        for (MouseListener l : mouseListeners) l.mouseReleased(event);
    }
    
}
