/*
 * Chooses a renderer for each cell from the class of the node's user object, falling back to the
 * node's own class and then to the inherited DefaultTreeCellRenderer look. Lookups walk the
 * superclass chain first and then the interfaces the class declares directly. Every rendered
 * component that is a JComponent gets the same right-click tooltip.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class DynamicTreeCellRenderer extends DefaultTreeCellRenderer {

	private final Map<String, Icon>				icons			= new LinkedHashMap<String, Icon>(20);
	private final Map<Class<?>, TreeCellRenderer>	renderers		= new LinkedHashMap<Class<?>, TreeCellRenderer>(20);
	
	public void registerRenderer(Class<?> dataClass, TreeCellRenderer renderer) {
		// Keyed by the exact class; registering the same class again replaces the earlier
		// renderer.
		renderers.put(dataClass, renderer);
	}
	
	public void registerIcon(String name, Icon icon) {
		// Names are normalized, so " Folder" and "folder" share one key.
		name = name.trim().toLowerCase();
		icons.put(name, icon);
	}

	public TreeCellRenderer findCellRenderer(Class<?> clazz) {
		// Walks upward from clazz. For example, with a renderer registered for AbstractList, an
		// ArrayList matches on the second step.
		for (Class<?> tmpClass = clazz;tmpClass != null;tmpClass = tmpClass.getSuperclass()) {
			TreeCellRenderer result = renderers.get(tmpClass);
			if (result != null) {
				if (tmpClass != clazz) {
					// remember for future use
					renderers.put(tmpClass, result);
				}
				return result;
			}
		}
		// Only interfaces declared directly by clazz are checked, not those of its superclasses or
		// superinterfaces. A match is stored under clazz, so the next lookup for that class
		// succeeds in the first loop.
		for (Map.Entry<Class<?>, TreeCellRenderer> r : renderers.entrySet()) {
			if (!r.getKey().isInterface()) {
				continue;
			}
			for (Class<?> i : clazz.getInterfaces()) {
				if (i == r.getKey()) {
					renderers.put(clazz, r.getValue());
					return r.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Tries the user object's class first, then the node's own class, and never returns null.
	 */
	public TreeCellRenderer getCellRenderer(Object node) {
		if (node == null) {
			return defaultCellRenderer;
		}
		if (node instanceof DefaultMutableTreeNode) {
			Object data = ((DefaultMutableTreeNode)node).getUserObject();
			if (data != null) {
				TreeCellRenderer result = findCellRenderer(data.getClass());
				if (result != null) {
					return result;
				}
			}
		}
		TreeCellRenderer result = findCellRenderer(node.getClass());
		return (result != null ? result : defaultCellRenderer);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		
			// Every cell's tooltip is replaced, including cells drawn by registered renderers.
			Component result = getCellRenderer(value).getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if(result instanceof JComponent){
				((JComponent)result).setToolTipText(Shortcuts.$S("J_F_S_Right_Click_For_Selection_Options"));
			}
			return result;
	}
	
	/**
	 * Get the default component renderer for the datatree;
	 * @param tree
	 * @param value
	 * @param isSelected
	 * @param expanded
	 * @param leaf
	 * @param row
	 * @param hasFocus
	 * @return the default renderer component
	 */
	public Component getDefaultTreeCellRendererComponent(JTree tree,
			Object value, boolean isSelected, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		
		return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
	}
	
	/**
	 * Delegates to this renderer's own DefaultTreeCellRenderer behavior through
	 * getDefaultTreeCellRendererComponent, so unmatched cells look like a plain Swing tree.
	 */
	private TreeCellRenderer defaultCellRenderer = new TreeCellRenderer() {
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean selected, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {
			return getDefaultTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	};


}
