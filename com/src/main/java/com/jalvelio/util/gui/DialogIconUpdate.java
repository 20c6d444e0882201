/*
 * Walks a component tree depth-first. On each JButton or JToggleButton whose icon is the very
 * object the UIManager holds for certain file-chooser keys, it swaps in the matching Metal
 * look-and-feel icon. FolderBrowsePanel applies it to a new JFileChooser before the chooser is set
 * up.
 */
package com.jalvelio.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalIconFactory;

public class DialogIconUpdate {

    /**
     * Children are visited before the component itself. A component that is not a container only
     * gets the button checks, and a null component fails every instanceof test and is left alone.
     */
    public static void update(Component component) {
        if (component instanceof Container) {
            for (Component child : ((Container)component).getComponents()) {
                update(child);
            }
        }
        if (component instanceof Panel) {
            for (Component child : ((Panel)component).getComponents()) {
                update(child);
            }
        }
        if (component instanceof JButton) {
            Icon icon = ((JButton)component).getIcon();
            if (icon != null) {
                // The match uses == on references, so an icon is replaced only when it is the
                // exact object that UIManager.getIcon returns for that key right now; an icon that
                // merely looks the same is kept.
                if (icon == UIManager.getIcon("FileChooser.newFolderIcon")) {
                    ((JButton)component).setIcon(MetalIconFactory.getFileChooserNewFolderIcon());
                }
                if (icon == UIManager.getIcon("FileChooser.upFolderIcon")) {
                    ((JButton)component).setIcon(MetalIconFactory.getFileChooserUpFolderIcon());
                }
                if (icon == UIManager.getIcon("FileChooser.homeFolderIcon")) {
                    ((JButton)component).setIcon(MetalIconFactory.getFileChooserHomeFolderIcon());
                }
            }
        }
        if (component instanceof JToggleButton) {
            Icon icon = ((JToggleButton)component).getIcon();
            if (icon != null) {
                if (icon == UIManager.getIcon("FileChooser.detailsViewIcon")) {
                    ((JToggleButton)component).setIcon(MetalIconFactory.getFileChooserDetailViewIcon());
                }
                if (icon == UIManager.getIcon("FileChooser.listViewIcon")) {
                    ((JToggleButton)component).setIcon(MetalIconFactory.getFileChooserListViewIcon());
                }
            }
        }
    }

}
