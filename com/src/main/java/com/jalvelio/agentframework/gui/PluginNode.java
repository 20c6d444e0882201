package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.old.BackupTreeNode;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import net.n3.nanoxml.IXMLElement;

import org.w3c.dom.Element;

/**
 * A plugin entry in the backup tree that can also be selected.
 */
public interface PluginNode extends BackupTreeNode, Selectable
{
	public String getPluginName();
	
	public String getPluginId();
	
	/**
	 * Both overloads write this node under the given parent, one for NanoXML trees and one for DOM
	 * trees.
	 */
	public void toXML(IXMLElement parent);
	
	public void toXML(Element parent);
	
	public ImageIcon getIcon();
	
	public JComponent getDetailPanel();
	
	public void updateNode();
	
	/**
	 * Override this method to update the popup menu to add pre/post commands and such
	 */
	public void updatePopup(JPopupMenu popup);
}
