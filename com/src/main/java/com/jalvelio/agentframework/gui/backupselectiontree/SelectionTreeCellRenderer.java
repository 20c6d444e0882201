/*
 * Renders the nodes of the selection tree with a label and an icon chosen from the node's user
 * object. getTreeCellRendererComponent distinguishes selection nodes, files and plugins, and falls
 * back to the default Swing rendering for anything else. A BackupTreeNode that is loading gets a
 * wait icon loaded from the install folder, whose image observer is tied to the tree and node.
 * Otherwise the icon comes from the node type, the file kind or the item's selection. Fixed icons
 * are loaded once into static fields and others into a static cache on first use. An icon whose
 * image failed to load is not applied, so the icon set by the superclass stays.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.gui.TreeNodeImageObserver;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.os.OperatingSystem;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SelectionTreeCellRenderer extends DefaultTreeCellRenderer {
   /**
    * Cache for icons loaded through getIcon(AppImage); filled lazily and kept for the life of the
    * class.
    */
   private final static Map<AppImage, Icon> ICONS = new HashMap<AppImage, Icon>(20);

   private final static Icon ICON_COMPUTER = loadIcon(AppImage.MY_COMPUTER);
   private final static Icon ICON_NETWORK = loadIcon(AppImage.UNC_SHARE);
   private final static Icon ICON_VOLUME = loadIcon(AppImage.DISK);
   /**
    * Open and closed folders load the same FOLDER image, so they look alike.
    */
   private final static Icon ICON_CLOSED = loadIcon(AppImage.FOLDER);
   private final static Icon ICON_OPEN = loadIcon(AppImage.FOLDER);
   private final static Icon ICON_FILE = loadIcon(AppImage.FILE);
   
   public SelectionTreeCellRenderer(JTree tree) {
      // The tree is kept for the observers of the wait icons.
      this.tree = tree;
   }

   /**
    * Loads an icon through the ImageCache and assigns a JButton as its image observer.
    */
   protected final static Icon loadIcon(AppImage appImage) {
      ImageIcon result = ImageCache.getIcon(appImage);
      ImageObserver observer = new JButton();
      result.setImageObserver(observer);
      return result;
   }


   /**
    * Each call loads a new ImageIcon from the images folder under the install directory, so wait
    * icons are not cached; its TreeNodeImageObserver gets this renderer's tree and the given node.
    */
   protected final Icon getWaitIcon(Object node) {
      File f = new File(Files.getInstallDir(), "images/");
      f = new File(f, AppImage.LOADING.getFilename());
      ImageIcon result = new ImageIcon(f.getAbsolutePath());
      result.setImageObserver(new TreeNodeImageObserver(tree, node));
      return result;
   }

   /**
    * Loads each AppImage once and returns the same icon on later calls.
    */
   protected static Icon getIcon(AppImage appImage) {
      Icon result = ICONS.get(appImage);
      if(result==null) {
         result = loadIcon(appImage);
         ICONS.put(appImage, result);
      }
      return result;
   }

   /**
    * Returns an icon associated with the selection object. If a selection object is missing, returns a default icon.
    *
    * @param type
    *           the realm of node, is this a computer/volume/network/set/file/folder?
    * @param selection
    *           Object of the selection; can be null
    * @return icon for a given selection object
    */

   protected static Icon getIcon(BackupTreeNodeType type, Selection selection) {
      if(selection==null) {
         switch(type) {
         // Sets share the computer icon, and plugin items use the file icon.
         case SET      : 
         case COMPUTER : return ICON_COMPUTER;
         case NETWORK  : return ICON_NETWORK;
         case VOLUME   : return ICON_VOLUME;
         case FOLDER   : return ICON_OPEN;
         case FILE     : return ICON_FILE;
         case PLUGIN   : 
         case PLUGIN_NODE : return getIcon(AppImage.PLUGIN_DESELECTED); 
         case PLUGIN_ITEM : return ICON_FILE;
         case LOG : return getIcon(AppImage.LOG_SUMMARY_TB); 
         default :
            return getIcon(AppImage.FILE);
         }      
      }
      // When the item has a selection, its image decides the icon and the node type is ignored.
      return getIcon(selection.getImage());
   }

   private static boolean isVolume(File file) {
      if(OperatingSystem.isVolumeBased()) {
         String name = file.getName();
         if(name.length()==2 && name.charAt(1)==':') {
         }
      }
      return file.getAbsolutePath().equals("/");
   }

   /**
    * A Selectable file with a selection shows its inclusion icon; otherwise the icon follows the
    * file kind, with isOpen choosing between the open and closed folder icons.
    */
   protected static Icon getIcon(File file, boolean isOpen) {
      Selection selection = file instanceof Selectable ? ((Selectable)file).getSelection() : null;

      if(selection==null) {
         if(isVolume(file)) {
            return ICON_VOLUME;
         } else if(file.isDirectory()) {
            if(isOpen) {
               return ICON_OPEN;
            } else {
               return ICON_CLOSED;
            }
         } else {
            return ICON_FILE;
         }
      } else {
         return selection.getInclusionIcon();
      }
   }

   /**
    * Returns true for icons that are not ImageIcons and for images that are loaded or still
    * loading; aborted, errored and any other status return false.
    */
   private static boolean verifyIcon(Icon icon) {
      if(!(icon instanceof ImageIcon)) return true;
      ImageIcon ii = (ImageIcon)icon;
      switch(ii.getImageLoadStatus()) {
      case MediaTracker.ABORTED:
         return false;
      case MediaTracker.COMPLETE:
         return true;
      case MediaTracker.ERRORED:
         return false;
      case MediaTracker.LOADING:
         return true; // just ignore loading state
      }

      return false;
   }

   /**
    * Set once in the constructor; inside getTreeCellRendererComponent the tree parameter hides it,
    * but getWaitIcon uses this field.
    */
   private JTree tree;

   @Override   
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // Values that are not DefaultMutableTreeNodes are rendered by the superclass unchanged.
      if(!(value instanceof DefaultMutableTreeNode)) return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      final Object data = node.getUserObject();
      // Only Selectable user objects carry a selection; for others it is null and the icon follows
      // the node type.
      final Selection selection = data instanceof Selectable ? ((Selectable)data).getSelection() : null;
      if(data instanceof SelectionNode) {
         // A loading node keeps the label from the default rendering of the tree node and only
         // swaps its icon for the wait icon.
         if(data instanceof BackupTreeNode && ((BackupTreeNode) data).isLoading()) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            setIcon(getWaitIcon(value));
            return this;
         } else {
            SelectionNode btnode = (SelectionNode)data;
            BackupTreeNodeType type = btnode.getNodeType();
            String name = btnode.toString();
   
            
            // A drive root such as "D:\" for the letters C to Z is shown as "D:" without its
            // trailing backslash.
            if(name.matches("[C-Z]:\\\\")) {
               name = name.substring(0, 2);
            }
            Component result = super.getTreeCellRendererComponent(tree, name, selected, expanded, leaf, row, hasFocus);
            if(result instanceof DefaultTreeCellRenderer) {
               // When verifyIcon rejects the icon, the icon already set by the superclass call
               // stays.
               Icon icon = getIcon(type, selection);
               if(verifyIcon(icon)) {
                  ((DefaultTreeCellRenderer)result).setIcon(icon);
               }
            }
            return result;
         }
      } else if(data instanceof File) {
         File file = (File)data;

         String name = FileUtils.getDisplayName(file);
         Component result = super.getTreeCellRendererComponent(tree, name, selected, expanded, leaf, row, hasFocus);
         if(result instanceof DefaultTreeCellRenderer) {
            // The expanded flag serves as isOpen, so an expanded folder gets the open icon.
            Icon icon = getIcon(file, expanded);
            if(verifyIcon(icon)) {
               ((DefaultTreeCellRenderer)result).setIcon(icon);
            }
         }
         return result;
      } else if(data instanceof Plugin) {
         Plugin plugin = (Plugin)data;
         Component result = super.getTreeCellRendererComponent(tree, plugin.getName(), selected, expanded, leaf, row, hasFocus);
         if(result instanceof DefaultTreeCellRenderer) {
            // Plugins are treated as the PLUGIN type, so without a selection they show the
            // deselected plugin icon.
            Icon icon = getIcon(BackupTreeNodeType.PLUGIN, selection);
            if(verifyIcon(icon)) {
               ((DefaultTreeCellRenderer)result).setIcon(icon);
            }
         }
         return result;
      }

      // Any other user object gets the default rendering of the node.
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
   }
}
