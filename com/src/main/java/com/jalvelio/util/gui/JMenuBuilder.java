/*
 * Each builder wraps one menu component and keeps a parallel list of child builders for the
 * children added through it, so later lookups and removals can work on builders rather than raw
 * Swing children. Add methods create a child builder, record it, and attach its component to the
 * Swing menu, returning the child so calls can chain. getParent leads back up. Removal methods
 * scan the list from the end and detach matches from both the list and the component. Builders
 * compare equal when they wrap the same component.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A builder class for JMenu components
 * Enables creation of a menu-tree without the need to explicitly create every node by hand.
 * With the help of the builder class, it is also possible
 * to modify an existing component after creation.
 * The remove command supports several removal criteria: The resource key of the menu text,
 * the reference to an attached action listener, the reference to a menu item
 * and the builder instance:
 * <pre>
 * reports.remove("detailedReport"); // by menu text
 * reports.remove(showReport); // by action listener
 * reports.remove(menuBuilderDetailedReport); // by instance
 * </pre>
 */
public class JMenuBuilder<T extends JComponent> {
	/**
	 * Null for root builders made by create or createPopup.
	 */
	private final JMenuBuilder<JMenu> parent;
	private final T menu;
	/**
	 * Null when the wrapped component is neither a JMenu nor a JPopupMenu; the add methods use
	 * this to reject leaf items.
	 */
	private final List<JMenuBuilder<JMenuItem>> items;
	
	private JMenuBuilder(JMenuBuilder<JMenu> parent, T item) {
		this.parent = parent;
		this.menu = item;
		final boolean allowChildren = item instanceof JMenu || item instanceof JPopupMenu;
		this.items = allowChildren?new ArrayList<JMenuBuilder<JMenuItem>>(10):null;
	}
	
	public static JMenuBuilder<JMenu> create(String resource) {
		return new JMenuBuilder<JMenu>(null, new JMenu(Shortcuts.$S(resource)));
	}
	
	/**
	 * Children already in the given menu are not recorded in items, so builder lookups and
	 * removals do not see them.
	 */
	public static JMenuBuilder<JMenu> create(JMenu menu) {
		return new JMenuBuilder<JMenu>(null, menu);
	}

	public static JMenuBuilder<JPopupMenu> createPopup(String resource) {
		return new JMenuBuilder<JPopupMenu>(null, new JPopupMenu(Shortcuts.$S(resource)));
	}
	
	public JMenuBuilder<JMenu> getParent() {
		return parent;
	}
	
	public T getComponent() {
		return menu;
	}
	
	@SuppressWarnings("unchecked")
	public JMenuBuilder<JMenuItem>[] getItems() {
		// Leaf builders return an empty array; menus return a copy of the list.
		if(items == null) return new JMenuBuilder[0];
		return items.toArray(new JMenuBuilder[items.size()]);
	}
	
	/**
	 * Callers must have checked that items is non-null. The child is recorded before its component
	 * is attached to the popup or menu.
	 */
	private <M extends JMenuItem> JMenuBuilder<M> add(JMenuBuilder<M> item) {
		items.add((JMenuBuilder<JMenuItem>) item);
		if(menu instanceof JPopupMenu)
			((JPopupMenu) menu).add(item.getComponent());
		else if(item.getComponent() instanceof JMenu)
			((JMenu) menu).add((JMenu) item.getComponent());
		else ((JMenu) menu).add(item.getComponent());
		return item;
	}
	
	private <M extends JSeparator> JMenuBuilder<M> addSeparator(JMenuBuilder<M> item) {
		items.add((JMenuBuilder) item);
		if(menu instanceof JMenu)
			((JMenu) menu).add(item.getComponent());
		return item;
	}
	
	public JMenuBuilder<JMenu> addMenu(String resource) {
		// Only a JMenu can take a submenu; a popup builder throws here even though it accepts
		// items.
		if(!(menu instanceof JMenu)) throw new IllegalArgumentException("Items can only be added to a menu");
		final JMenu sub = new JMenu(Shortcuts.$S(resource));
		return add(new JMenuBuilder<JMenu>((JMenuBuilder<JMenu>) this, sub));
	}
	
	public JMenuBuilder<JMenuItem> addItem(AbstractAction action) {
		if(items == null) throw new IllegalArgumentException("Items can only be added to a menu");
		return add(new JMenuBuilder<JMenuItem>((JMenuBuilder<JMenu>) this, new JMenuItem(action)));
	}

	public JMenuBuilder<JMenuItem> addItem(String resource) {
		if(items == null) throw new IllegalArgumentException("Items can only be added to a menu");
		return add(new JMenuBuilder<JMenuItem>((JMenuBuilder<JMenu>) this, new JMenuItem(Shortcuts.$S(resource))));
	}
	
	public <I extends JMenuItem> JMenuBuilder<I> addItem(I item) {
		if(items == null) throw new IllegalArgumentException("Items can only be added to a menu");
		return add(new JMenuBuilder<I>((JMenuBuilder<JMenu>) this, item));
	}
	
	public JMenuBuilder<T> addActionListener(ActionListener listener) {
		// JMenu extends JMenuItem, so this and the other item setters work on menus too, but throw
		// for popup builders.
		if(menu instanceof JMenuItem) {
			((JMenuItem) menu).addActionListener(listener);
			return this;
		}
		throw new IllegalStateException("An action listener can only be added to menu items");
	}

	public JMenuBuilder<T> removeActionListener(ActionListener listener) {
		if(menu instanceof JMenuItem) {
			((JMenuItem) menu).removeActionListener(listener);
			return this;
		}
		throw new IllegalStateException("An action listener can only be removed from menu items");
	}
	
	public JMenuBuilder<T> setIcon(Icon icon) {
		if(menu instanceof JMenuItem) {
			((JMenuItem) menu).setIcon(icon);
			return this;
		}
		throw new IllegalStateException("An icon can only be set on menu items");
	}
	
	public JMenuBuilder<T> setMnemonic(int mnemonic) {
		if(menu instanceof JMenuItem) {
			((JMenuItem) menu).setMnemonic(mnemonic);
			return this;
		}
		throw new IllegalStateException("An hotkey can only be set on menu items");
	}
	
	public JMenuBuilder<T> setMnemonic(char mnemonic) {
		if(menu instanceof JMenuItem) {
			((JMenuItem) menu).setMnemonic(mnemonic);
			return this;
		}
		throw new IllegalStateException("An hotkey can only be set on menu items");
	}
	
	public JMenuBuilder<T> setEnabled(boolean enabled) {
		menu.setEnabled(enabled);
		return this;
	}

	public JMenuBuilder<T> setVisible(boolean visible) {
		menu.setVisible(visible);
		return this;
	}

	public boolean isEnabled(boolean enabled) {
		// Ignores its argument and reports the component's current state.
		return menu.isEnabled();
	}

    public boolean isVisible() {
        return menu.isVisible();
    }
	
	public JMenuBuilder<T> addMenuListener(final MenuListener listener) {
		if(menu instanceof JMenu)
			((JMenu) menu).addMenuListener(listener);
		else if(menu instanceof JPopupMenu) {
			// Translates popup events into MenuEvents. A new adapter is made on each call, and
			// removeMenuListener throws for popups, so a listener added here cannot be removed.
			PopupMenuListener adapter = new PopupMenuListener() {
				
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					listener.menuSelected(new MenuEvent(e.getSource()));
					
				}
				
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					listener.menuDeselected(new MenuEvent(e.getSource()));
				}
				
				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					listener.menuCanceled(new MenuEvent(e.getSource()));
				}
			};
			((JPopupMenu) menu).addPopupMenuListener(adapter);
		}
		else throw new IllegalStateException("Could not add menu listeners to instance of "+menu.getClass().getName());
		return this;
	}

	public JMenuBuilder<T> removeMenuListener(MenuListener listener) {
		if(!(menu instanceof JMenu)) throw new IllegalStateException("Menu listeners can only be removed from a JMenu component");
		((JMenu) menu).removeMenuListener(listener);
		return this;
	}
	
	public MenuListener[] getMenuListeners() {
		// Popups always give an empty array, even when listeners were added through the adapter.
		if(!(menu instanceof JMenu)) return new MenuListener[0];
		MenuListener[] result = ((JMenu) menu).getMenuListeners();
		return result != null?result:new MenuListener[0];
	}
	
	public JMenuBuilder<T> addSeparator() {
		// The separator goes only into the Swing component, not into items, so the builder's
		// remove methods do not find it.
		if(items == null) throw new IllegalArgumentException("Separators can only be added to a menu");
		if(menu instanceof JMenu)
			((JMenu) menu).addSeparator();
		else if(menu instanceof JPopupMenu)
			((JPopupMenu) menu).addSeparator();
		return this;
	}
	
	public JMenuBuilder<T> removeAll() {
		// Clears both the Swing children and items, keeping them consistent.
		menu.removeAll();
		if(items!=null) items.clear();
		return this;
	}
	
	public JMenuBuilder<T> removeAll(Class<? extends JMenuItem> menuClass)
	{
		// Non-JMenu builders are left unchanged, and a null class falls back to removeAll().
		if(!(menu instanceof JMenu)) return this;
		if(menuClass == null) return removeAll();
		JMenu tmp = (JMenu) menu;
		// Walks backwards so indices stay valid after a removal. It touches only Swing children,
		// not items, and getItem returns null for separators, so those are kept.
		for(int i= tmp.getItemCount()-1;i>=0;i--) {
			if(menuClass.isInstance(tmp.getItem(i))) tmp.remove(i);
		}
		return this;
	}

	public JMenuBuilder<T> remove(String resource) {
		if(items == null) throw new IllegalStateException("Items can only be removed from JMenu component");
		// The key goes through Shortcuts.$S and is compared with each item's caption. Every match
		// is removed, not just the first.
		final String text = resource != null?Shortcuts.$S(resource):null;
		for(int i= items.size()-1;i>=0;i--) {
			final JMenuBuilder<?> item = items.get(i);
			final JComponent cmp = item.getComponent();
			
			if(cmp instanceof JMenuItem) {
				final JMenuItem m = (JMenuItem) cmp;
				final String caption = m.getText();
				if(caption == null && resource == null) {
					menu.remove(m);
					items.remove(item);
				}
				else if(caption != null && text != null && caption.equals(text)) {
					menu.remove(m);
					items.remove(item);
				}
			}
			else if(cmp instanceof JSeparator) {
				// A null key, or one starting with "---", removes every separator recorded in
				// items; this matches the "---" from toString.
				if(resource == null || resource.startsWith("---")) {
					menu.remove(cmp);
					items.remove(item);
				}
			}
		}
		return this;
	}
	
	public JMenuBuilder<T> remove(JMenuBuilder<?> item) {
		if(item == null) throw new IllegalArgumentException("Item is required");
		if(items == null) throw new IllegalStateException("Items can only be removed from JMenu component");
		for(int i= items.size()-1;i>=0;i--) {
			final JMenuBuilder<?> tmp = items.get(i);
			// Equality is by wrapped component, so any builder wrapping the same component
			// matches. Only the last match is removed.
			if(tmp.equals(item)) {
				menu.remove(item.getComponent());
				items.remove(i);
				return this;
			}
		}
		return this;
	}

	public JMenuBuilder<T> remove(JMenuItem item) {
		if(item == null) throw new IllegalArgumentException("Item is required");
		if(items == null) throw new IllegalStateException("Items can only be removed from JMenu component");
		for(int i= items.size()-1;i>=0;i--) {
			final JMenuBuilder<?> tmp = items.get(i);
			// Unlike the builder variant, this removes every recorded child wrapping that item.
			if(tmp.menu.equals(item)) {
				menu.remove(item);
				items.remove(i);
			}
		}
		return this;
	}
	
	public JMenuBuilder<T> remove(ActionListener action) {
		if(action == null) throw new IllegalArgumentException("Action is required");
		if(items == null) throw new IllegalStateException("Items can only be removed from JMenu component");
		for(int i= items.size()-1;i>=0;i--) {
			final JMenuItem item = items.get(i).getComponent();
			// Removes each child item that has the listener attached; the break stops scanning
			// that item's listeners after its first match.
			for(ActionListener l : item.getActionListeners()) {
				if(l.equals(action)) {
					menu.remove(item);
					items.remove(i);
					break;
				}
			}
		}
		return this;
	}
	
	@Override
	public int hashCode() {
		// Hash and equality delegate to the wrapped component so they stay consistent with equals.
		return menu.hashCode();
	}
	
	@Override
	public boolean equals(Object ref) {
		if(!(ref instanceof JMenuBuilder<?>)) return false;
		return ((JMenuBuilder<?>) ref).menu.equals(menu);
	}
	
	@Override
	public String toString() {
		return menu instanceof JMenuItem?((JMenuItem) menu).getText():"---";
	}

	public void showPopupAt(Component invoker, Point point) {
		// Without a point, the popup opens at the invoker's centre; an invoker of 200 by 40 gives
		// (100, 20). Without an invoker either, it opens at (0, 0).
		if(point == null) {
			if(invoker != null)
				point = new Point(invoker.getWidth()/2, invoker.getHeight()/2);
			else point = new Point(0,0);
		}
		if(menu instanceof JPopupMenu)
			((JPopupMenu) menu).show(invoker, point.x, point.y);
		else if(menu instanceof JMenu)
			((JMenu) menu).getPopupMenu().show(invoker, point.x, point.y);
		else throw new IllegalStateException("showPopupAt() can only be invoked on JMenu components");
	}
}
