package com.jalvelio.util.gui;

import com.jalvelio.agentframework.gui.ItemListI;
import com.jalvelio.agentframework.gui.backupselectiontree.TableItemListAdapter;
import com.jalvelio.agentframework.gui.backupselectiontree.TreeItemListAdapter;
import com.jalvelio.util.gui.guimanager.GuiManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * PopupListener handles showing popup when necessary and ensures that the selected item in source components follows the clicked, if necessary.<br>
 * It is implemented as a {@link MouseAdapter}, so it can be {@link #activate(JComponent...) attached} to components easily. Upon attachment
 * it will handle popup triggers from those components and show the {@link #getPopupMenu() associated popup}, if any.<br>
 * If constructed with a popup to show, it automatically informs all {@link #addMenuListener(MenuListener) added} menu listeners
 * of popup closure (MenuEvent.menuDeselected) and opening (MenuEvent.menuSelected).<br>
 * The item that is clicked is also automatically made the selected item if {@link #PopupListener(JPopupMenu, boolean) configured so}, so unless explicitly 
 * configured otherwise no additional logic is necessary to ensure that the source component knows the item there was clicked on.<br>
 * The popup is shown by {@link #showPopupAt(Component, Point)}. If no popup is configured, subclasses must overwrite
 * {@link #showPopupAt(Component, Point)} or {@link #popupTrigger(Component, Point)} to show something.<br>
 * Note that this class assumes mouse devices will be used and does not provide any means for showing popup menus without them.<br> 
 */
public class PopupListener extends MouseAdapter {

   /**
    * Set of menu listeners to inform of external actions
    */
   private final Set<MenuListener> listeners = new LinkedHashSet<MenuListener>(5);
   /**
    * Popup menu to show
    */
   private final JPopupMenu popup;
   /**
    * Whether to change selected item based upon popup trigger location.
    */
   private final boolean changeSelection; 
   /**
    * The point that triggered the most recent popup menu
    */
   protected Point lastTriggerPos = new Point();
   
   /**
    * Constructor without popup, for subclasses that show their own popup.<br>
    * Overwrite functionality such as {@link #showPopupAt(Component, Point)} if you need alternate behavior than standard {@link JPopupMenu} management.
    * This constructor will raise {@link IllegalStateException} if the current instance is not of a subclass.
    */
   public PopupListener() {
      // The check runs after the delegated constructor has finished, so a direct instance is fully
      // built and then rejected. Any subclass passes, even one that overrides nothing.
      this(null, true);
      if (getClass() == PopupListener.class) {
         throw new IllegalStateException("Use new PopupListener(JPopupMenu[, JComponent...]) constructor if class is not overwritten");
      }
   }
   
   /**
    * This constructor registers a component listener that calls all menu listeners with <i>menuDeselected</i> whenever the popup is closed.<br>
    * There is no real need for this listener to stay, so connecting and disconnecting multiple PopupListeners to the same menu listener shouldn't
    * give problems other than potentially multiple calls per single event.<br>
    * Overwrite functionality such as {@link #showPopupAt(Component, Point)} if you need alternate behavior than standard {@link JPopupMenu} management
    */
   public PopupListener(JPopupMenu popup) {
      this(popup, true);
   }
   
   /**
    * Constructor without popup, for subclasses that show their own popup.<br>
    * Overwrite functionality such as {@link #showPopupAt(Component, Point)} if you need alternate behavior than standard {@link JPopupMenu} management
    */
   public PopupListener(boolean changeSelection) {
      this(null, changeSelection);
   }
   
   public PopupListener(JPopupMenu popup, boolean changeSelection) {
      this.popup = popup;
      this.changeSelection = changeSelection;
      
      if (this.popup != null) {
         // This listener is never removed, so it stays on the popup for the popup's lifetime. The
         // MenuEvent source here is the anonymous adapter, not this PopupListener.
         this.popup.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
               for (MenuListener l : listeners) {
                  l.menuDeselected(new MenuEvent(this));
               }
            }
         });
      }
   }
   
   /**
    * Get the popup that this class uses and informs listeners with
    */
   public JPopupMenu getPopupMenu() {
      return popup;
   }
   
   /**
    * Add a listener to inform when popup is displayed and/or closed
    * @throws IllegalArgumentException if listener is null
    */
   public void addMenuListener(MenuListener listener) {
      // Null is rejected here. A listener added twice is kept once, and listeners are notified in
      // the order they were first added.
      if (listener == null) {
         throw new IllegalArgumentException("listener argument is required");
      }
      listeners.add(listener);
   }
   
   /**
    * Remove a listener if no longer needed to inform when popup is displayed and/or closed
    * @throws IllegalArgumentException if listener is null
    */
   public void removeMenuListener(MenuListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException("listener argument is required");
      }
      listeners.remove(listener);
   }

   /**
    * Activates this listener on the given components, so right-clicks open local popup menu.
    * Since it is implemented as a MouseAdapter, it can be attached directly to the mouse-listener
    * of JComponent. Convenience method to do this for several JComponents
    * @see #deActivate(JComponent...)
    */
   public void activate(JComponent... components) {
      if (components == null) {
         return;
      }
      for (JComponent c : components) {
         c.addMouseListener(this);
      }
   }
   
   /**
    * De-activate this listener on the given components, so mouse clicks does not open local popup menu.
    * @see #activate(JComponent...)
    */
   public void deActivate(JComponent... components) {
      if (components == null) {
         return;
      }
      for (JComponent c : components) {
         c.removeMouseListener(this);
      }
   }
   
   /**
    * Platforms differ in which event is the popup trigger (press on some, release on others), so
    * both are checked. Only the one where isPopupTrigger() is true acts.
    */
   @Override
   public void mousePressed(MouseEvent e) {
      maybeShowPopup(e);
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      maybeShowPopup(e);
   }
   
   private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
         // Recorded in source-component coordinates before selection and placement run.
         // showPopupAt later overwrites it with the adjusted popup location.
         lastTriggerPos = e.getPoint();
         popupTrigger(e);
      }
   }
   
   /**
    * Get the point that triggered the last popup, if any.
    * This is stored before any other logic is executed
    */
   public Point getLastTriggerPos() {
      return lastTriggerPos;
   }
   
   /**
    * Handles raw popup trigger event by focusing on the right selection, if appropriate,
    * and calling {@link #popupTrigger(Component, Point)}. 
    */
   protected void popupTrigger(MouseEvent e) {
      // Selection is updated before placement, so getSelectedItemBounds measures the newly clicked
      // item and not the old selection.
      if (changeSelection) {
         updateSelection(e);
      }
      popupTrigger(e.getComponent(), e.getPoint());
   }
   
   /**
    * Called to calculate the popup location and show the popup.
    * @param component The component that got hit by popup
    * @param localPoint The ON-component relative point
    */
   protected void popupTrigger(Component component, Point localPoint) {
      // By default the source must be an ItemListI, JTable or JTree, because getSelectedItemBounds
      // goes through getItemList. Other sources need this method or getSelectedItemBounds
      // overridden.
      showPopupAt(component, getBestPopupLocation(component, localPoint, getSelectedItemBounds(component, localPoint)));
   }
   
   protected Point getBestPopupLocation(Component component, Point componentLocation, Rectangle selectedItemBounds) {
      // With no popup the size is 0x0, so the location reduces to the click point clamped to the
      // screen.
      final Dimension size = popup != null ? popup.getSize() : new Dimension(0, 0);
      // Without a component or point, the popup is centred on device 0, and the result is a screen
      // position. Example: a 1920x1080 device at 0,0 and a 200x100 popup give (860, 490).
      if (componentLocation == null || component == null) {
         // Center on the first device
         Rectangle dev = GuiManager.getGraphicsDeviceBounds(0);
         if (dev == null) {
            // No device bounds available, so the screen origin is used.
            return new Point(0, 0);
         }
         return new Point((int)dev.getCenterX() - size.width / 2, (int)dev.getCenterY() - size.height / 2);
      }
      // The component must be showing on screen, otherwise getLocationOnScreen throws
      // IllegalComponentStateException.
      final Point offset = component.getLocationOnScreen();
      final Point scrPoint = new Point(componentLocation.x + offset.x, componentLocation.y + offset.y);
      
      if (selectedItemBounds == null) {
         // Without item bounds, a 5x5 box around the click is used: x-2 to x+2 and y-2 to y+2.
         selectedItemBounds = new Rectangle(componentLocation.x - 2, componentLocation.y - 2, 5, 5);
      }
      // The caller's rectangle is moved in place into screen coordinates.
      selectedItemBounds.setLocation(selectedItemBounds.x + offset.x, selectedItemBounds.y + offset.y);
      Rectangle bounds = GuiManager.getGraphicsDeviceBounds(scrPoint);
      // If no device contains the point, the component-relative point is returned unchanged and no
      // clamping happens.
      if (bounds == null) {
         return componentLocation;
      }
      
      int x = scrPoint.x; // By default popup and mouse starts at same corner
      int y = scrPoint.y;
      // Right-edge clamp. Example: screen max X 1920, popup width 300, click at x 1800 gives x =
      // 1620.
      if (x + size.width > bounds.getMaxX()) { // Too far right
         x = (int)bounds.getMaxX() - size.width;
      }
      // Applied after the right clamp, so a popup wider than the screen is pinned to the left
      // edge.
      if (x < bounds.getMinX()) { // Too far left
         x = (int)bounds.getMinX();
      }
      // Try to place it just under the selected component,
      // or just above if there is no space for it below.
      y = (int)selectedItemBounds.getMaxY();
      // If the popup does not fit below the item, it flips above it. Example: item spans y 1030 to
      // 1050, popup height 100, screen bottom 1080; 1050 + 100 overflows, so y = 1030 - 100 = 930.
      if (y + size.height > bounds.getMaxY()) {
         y = (int)selectedItemBounds.getMinY() - size.height;
      }
      // The top clamp wins over the flip when the popup is taller than the space above the item.
      if (y < bounds.y) {
         y = bounds.y;
      }
      // Converted back to component-relative coordinates, because JPopupMenu.show takes positions
      // relative to the invoker.
      return new Point(x - offset.x, y - offset.y);
   }
   
   /**
    * Method that actually shows the popup. By default only one popup is supported, so this class could be used to display
    * other popups as well by overwriting this method.<br>
    * For the default implementation it just informs listeners of the popup presence and displays the configured JPopupMenu.
    */
   protected void showPopupAt(Component component, Point at) {
      if (popup == null) {
         throw new IllegalStateException(PopupListener.class.getName()+".showPopupAt(Point): No popup to display. Use correct constructor or overwrite methods");
      }
      // Listeners get menuSelected before the popup is shown.
      for (MenuListener l : listeners) {
         l.menuSelected(new MenuEvent(this));
      }
      popup.show(component, at.x, at.y);
      // From here on, lastTriggerPos holds the popup position, not the mouse position.
      lastTriggerPos = at;
   }
   
   /**
    * Get the bounds of the selected item in the component, relative to the component
    */
   protected Rectangle getSelectedItemBounds(Component component, Point center) {
      return getItemList(component).getSelectionBounds(center);
   }
   
   protected ItemListI getItemList(Object source) {
      if (source == null) {
         throw new IllegalArgumentException("Source object is expected");
      }
      // ItemListI is checked first, so a table or tree that implements it is used directly. A new
      // adapter is created on every call.
      if (source instanceof ItemListI<?>) {
         return (ItemListI<?>)source;
      }
      if (source instanceof JTable) {
         return new TableItemListAdapter<Object, Object>((JTable)source, Object.class);
      }
      if (source instanceof JTree) {
         return new TreeItemListAdapter<Object>((JTree)source, Object.class);
      }
      throw new IllegalArgumentException("Cannot get "+ItemListI.class.getName()+" interface for source of type "+source.getClass().getName());
   }
   
   /**
    * When source of popup trigger component is targetable with certain point, the targeted item is made selected.
    */
   protected void updateSelection(MouseEvent event) {
      getItemList(event.getComponent()).updateSelectedItems(event.getPoint());
   }
}
