/*
 * Exposes an AWT component hierarchy as a TreeI so that the generic tree walkers can traverse it.
 * Only Containers can have children, and children are read from the container by index. A node's
 * SUID is its name, or its index in the parent when it has no name, and getChild resolves that
 * mapping back to a component. The iteration and map methods run a pre-order walk from the root
 * through PreOrderIterator, optionally keeping only named components. The static helpers wrap a
 * container and run one such query.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.AbstractIndexBasedIterator;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.tree.PreOrderIterator;
import com.jalvelio.util.tree.TreeI;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GuiComponentTree implements TreeI<Component> {
	private final Component root;
	
	private GuiComponentTree(Component root) {
		// A null root is rejected up front, so every later walk starts from a real component.
		if (root == null) throw new ArgumentNullException("root");
		this.root = root;
	}
	
	@Override
	public boolean canHaveChildren(Component node) {
		return node instanceof Container;
	}

	@Override
	public Component getChild(Component parent, String childSuid) {
		if (!StringUtils.hasText(childSuid) || !(parent instanceof Container)) {
			return null;
		}
		
		// A SUID starting with a digit is read as an index first. For example, "12ab" fails to
		// parse and falls through to the name search. A component whose name is all digits is
		// therefore reached by index, not by name.
		if (Character.isDigit(childSuid.charAt(0))) {
			// Try to resolve the SUID as a number (index) first
			try {
				int i = Integer.valueOf(childSuid);
				return ((Container) parent).getComponent(i);
			}
			catch(NumberFormatException e) {
				// swallow, and try to treat the index as a name
			}
		}
		
		// resolve the SUID as a name
		for (Component c : ((Container) parent).getComponents()) {
			// Use `equals()` since the SUID can be a different representation from the name, thus `==` will be insufficient
			if (childSuid.equals(c.getName())) {
				return c;
			}
		}

		return null;
	}

	@Override
	public Iterator<Component> getChildIterator(Component parent) {
		if (parent instanceof Container) {
			final Container asContainer = (Container) parent; 
			// The component count is taken once, when the iterator is created. Each step then
			// fetches the component by index.
			return new AbstractIndexBasedIterator<Component>(asContainer.getComponentCount()) {
				protected Component next(int index) {
					return asContainer.getComponent(index);
				}
			};
		}
		// Components that are not Containers are leaves and yield an empty iterator.
		return Itq.<Component>emptyIterator();
	}

	@Override
	public Component getRoot() {
		return root;
	}

	@Override
	public String getSuid(Component node) {
		// The name wins as SUID. An unnamed node is looked up in its parent by identity (==), so
		// its position is found even when siblings are equal by equals.
		String s = node.getName();
		if (s != null) {
			return s;
		}
		Component[] a = node.getParent().getComponents();
		for(int i = 0, len = a.length ; i < len ; i++) {
			if (node == a[i]) {
				return String.valueOf(i);
			}
		}
		// Something is really wrong
		return "-1";
	}
	
	public IterableI<Component> getNamedComponentItr() {
		// Walks the whole tree in pre-order and keeps only components with a non-null name.
		return Shortcuts.$$(PreOrderIterator.of(this).build()).where(new Transform<Component, Boolean>() {
			@Override
			public Boolean transform(Component input) {
				return input.getName() != null;
			}
		});
	}
	
	public IterableI<Component> getComponentItr() {
		return Shortcuts.$$(PreOrderIterator.of(this).build());
	}
	
	/**
	 * When two components share a name, the one later in pre-order replaces the earlier one in the
	 * map.
	 */
	public Map<String, Component> buildNamedComponentMap() {
		HashMap<String, Component> map = new HashMap<String, Component>();
		for(Component c : getNamedComponentItr()) {
			map.put(c.getName(), c);
		}
		return map;
	}
	
	
	public static GuiComponentTree from(Container c) {
		return new GuiComponentTree(c);
	}
	
	public static IterableI<Component> createNamedComponentItr(Container c) {
		return from(c).getNamedComponentItr();
	}

	public static IterableI<Component> createComponentItr(Container c) {
		return from(c).getComponentItr();
	}
	
	public static Map<String, Component> buildNamedComponentMap(Container c) {
		return from(c).buildNamedComponentMap();
	}
	
}
