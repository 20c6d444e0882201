/*
 * Static helpers that connect the selection model (BackupTreeNode and SelectionNode objects linked
 * by getParent) with Swing trees whose DefaultMutableTreeNode entries hold those objects as user
 * objects. A path is found either from the tree node already attached to a model node or by
 * matching names level by level from the root. Name comparisons follow the host system's case
 * sensitivity. Name-based lookups first gather candidate nodes within three levels of the root:
 * volume and network nodes for file-system types, plugin nodes for plugin types. They then descend
 * one path segment per level. Other helpers sort nodes by expansion state, decide whether an item
 * may be selected from its flag sets, and print structural inconsistencies of a selection tree.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.gui.backupselectiontree.Dummy;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginUtil;
import com.jalvelio.agentframework.plugin.todeprecate.TreePlugin;
import com.jalvelio.agentframework.selection.nodes.PluginItemNode;
import com.jalvelio.agentframework.selection.nodes.PluginRootNode;
import com.jalvelio.agentframework.selection.nodes.RootNode;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.os.OperatingSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class BackupTreeUtils {
   private static Logger log4j = Logger.getLogger(BackupTreeUtils.class);

   /**
    * Walks the getParent links up to the top and inserts each node at index 0, so the array runs
    * from the topmost ancestor to the given node. For example, root, volume, file yields [root,
    * volume, file].
    */
   public static BackupTreeNode[] getPath(BackupTreeNode node) {
      if (node == null)
         throw new IllegalArgumentException("node is required");

      List<BackupTreeNode> result = new ArrayList<BackupTreeNode>(20);
      for (; node != null; node = node.getParent()) {
         result.add(0, node);
      }

      return result.toArray(new BackupTreeNode[result.size()]);
   }

   /**
    * Only PluginRootNode and PluginItemNode are examined. Any other node gives null, as does a
    * plugin for which queryPluginInterface returns null.
    */
   public static TreePlugin<?> getPluginFromNode(SelectionNode node) {
      if (node instanceof PluginRootNode) {
         Plugin p = ((PluginRootNode) node).getPlugin();
         TreePlugin<?> tp = PluginUtil.queryPluginInterface(p, TreePlugin.class);
         if (tp != null)
            return tp;
      }

      if (node instanceof PluginItemNode) {
         Plugin p = ((PluginItemNode) node).getPlugin();
         TreePlugin<?> tp = PluginUtil.queryPluginInterface(p, TreePlugin.class);
         if (tp != null)
            return tp;
      }

      return null;

   }

   /**
    * A null array gives an empty array rather than null. Null entries are skipped, and the input
    * order is kept.
    */
   public static BackupTreeNode[] getFileSystemNodes(BackupTreeNode... nodes) {
      if (nodes == null)
         return new BackupTreeNode[0];

      List<BackupTreeNode> result = new ArrayList<BackupTreeNode>(nodes.length);
      for (BackupTreeNode node : nodes) {
         if (node == null)
            continue;
         if (node.getNodeType().isFileSystemObject()) {
            result.add(node);
         }
      }
      return result.toArray(new BackupTreeNode[result.size()]);
   }

   /**
    * A DefaultMutableTreeNode builds its own path. Any other TreeNode recurses to its topmost
    * ancestor and appends each node on the way back, so the path always starts at that ancestor.
    */
   public static TreePath getTreePath(TreeNode node) {
      if (node == null)
         throw new IllegalArgumentException("node parameters is required");

      if (node instanceof DefaultMutableTreeNode) {
         return new TreePath(((DefaultMutableTreeNode) node).getPath());
      }
      else {
         /*
          * Type of node is unknown that recursively get the path with getTreePath(
          * pnode) and chain the resulting path with pathByAddingChild
          */
         TreeNode pnode = node.getParent();
         if (pnode != null) {
            return getTreePath(pnode).pathByAddingChild(node);
         }
         else {
            return new TreePath(node);
         }
      }
   }

   /**
    * Recurses once per level, so the recursion depth equals the node's depth.
    */
   private static TreeNode getRootNode(TreeNode node) {
      if (node == null)
         throw new IllegalArgumentException("node parameters is required");

      TreeNode parent = node.getParent();
      return (parent != null) ? getRootNode(parent) : node;
   }

   /**
    * Needs a tree node already attached to the model node and throws otherwise. It never searches
    * the model; the findTreePath overloads do that.
    */
   public static TreePath getTreePath(BackupTreeNode node) {
      if (node == null)
         throw new IllegalArgumentException("node parameters is required");

      DefaultMutableTreeNode tnode = node.getTreeNode();
      if (tnode == null)
         throw new IllegalArgumentException("node must have a valid tree node assigned");

      return getTreePath(tnode);
   }

   /**
    * Throws ClassCastException if the last path component is not a TreeNode.
    */
   public static TreeNode getTreeNode(TreePath path) {
      if (path == null)
         throw new IllegalArgumentException("path parameters is required");

      return (TreeNode) path.getLastPathComponent();
   }

   public static TreeNode getTreeNode(BackupTreeNode node) {
      if (node == null)
         throw new IllegalArgumentException("node parameters is required");

      DefaultMutableTreeNode tnode = node.getTreeNode();
      if (tnode == null)
         throw new IllegalArgumentException("node must have a valid tree node assigned");

      return tnode;
   }

   /**
    * Lets findTreePath enumerate a possibly null parent without a separate check: the returned
    * enumeration reports no elements at once.
    */
   private static Enumeration<? extends TreeNode> getChildren(TreeNode node) {
      if (node != null)
         return node.children();
      return new Enumeration<TreeNode>() {
         public boolean hasMoreElements() {
            return false;
         }

         public TreeNode nextElement() {
            return null;
         }
      };
   }

   /**
    * On a case-insensitive system "Docs" matches "docs"; on a case-sensitive one it does not.
    */
   private static boolean isPathNameEqual(String thisName, String thatName) {
      return OperatingSystem.isCaseSensitive() ? thisName.equals(thatName) : thisName.equalsIgnoreCase(thatName);
   }

   /**
    * Fast path: the node's attached tree node, if its root is the model's root. Otherwise the
    * parent's path is resolved recursively, and the child whose toString matches this node's
    * toString is taken. A node that is not found throws, and the exception passes up through every
    * ancestor level. Null is returned only for a null node.
    */
   public static TreePath findTreePath(BackupTreeNode node, TreeModel model) throws Exception {
      if (node == null)
         return null;

      /*
       * It node has a tree node assigned then check if the tree node is part of
       * the tree, by checking if it is connected to the root node. If it is not
       * part of the model, then try to find the node using the path elements
       */
      DefaultMutableTreeNode treeNode = node.getTreeNode();
      if (treeNode != null) {
         /*
          * Get tree root node and check against the root model
          */
         TreeNode tmpRoot = treeNode.getRoot();
         // The roots are compared by identity, so a tree node detached from the model, or from
         // another model, falls through to the name search.
         if (tmpRoot == model.getRoot()) {
            /*
             * This node is part of the tree and it is connected to the root
             * node
             */
            return new TreePath(treeNode.getPath());
         }
      }

      /*
       * Get tree path of the parents
       */
      TreePath parentPath = findTreePath(node.getParent(), model);
      // Reached for the topmost model node, because findTreePath(null, model) returns null; that
      // node is then matched among the model root's children.
      if (parentPath == null) {
         /*
          * If there is no parent assigned to node, then assume the root node as
          * the parent
          */
         Object tmpRoot = model.getRoot();
         if (tmpRoot instanceof TreeNode) {
            parentPath = new TreePath(tmpRoot);
         }
         else {
            throw new IllegalStateException("Root node is expected to be an instance of " + TreeNode.class.getName());
         }
      }
      TreeNode parentNode = (TreeNode) parentPath.getLastPathComponent();

      Enumeration<? extends TreeNode> en = getChildren(parentNode);
      while (en.hasMoreElements()) {
         Object child = en.nextElement();
         if (child == null)
            continue;

         String name = child.toString();
         // The first child whose text matches wins, so if two siblings have equal names under the
         // OS rule, the later one is never found.
         if (isPathNameEqual(name, node.toString())) {
            return parentPath.pathByAddingChild(child);
         }
      }

      throw new Exception("Backup tree node " + node + " was not found in the tree");
   }

   /**
    * Depth-limited, depth-first search. A non-virtual node of an allowed type is collected, and
    * its subtree is not searched. A node of a blocked type that is not collected cuts off its
    * subtree. Every other node is descended while levels remain, including virtual nodes of
    * allowed types and nodes without a SelectionNode user object.
    */
   private static void getRootNodes(TreeNode branch, int levels, Set<BackupTreeNodeType> allowed, Set<BackupTreeNodeType> blocked, List<DefaultMutableTreeNode> result) {
      if (branch == null)
         return;

      if (branch instanceof DefaultMutableTreeNode) {
         DefaultMutableTreeNode dfbranch = (DefaultMutableTreeNode) branch;
         Object tmp = dfbranch.getUserObject();
         if (tmp instanceof SelectionNode) {
            SelectionNode node = (SelectionNode) tmp;
            // A virtual node of an allowed type falls to the blocked check. The callers' allowed
            // and blocked sets are disjoint, so such a node is descended rather than collected.
            if (!node.isVirtual() && allowed.contains(node.getNodeType())) {
               result.add(dfbranch);
               return;
            }
            else if (blocked.contains(node.getNodeType())) {
               return;
            }
         }
      }

      // levels counts the remaining depth. Starting at 3 from the root, the search reaches
      // great-grandchildren of the root and no deeper.
      if (levels == 0)
         return;

      Enumeration<? extends TreeNode> en = branch.children();
      while (en.hasMoreElements()) {
         getRootNodes(en.nextElement(), levels - 1, allowed, blocked, result);
      }
   }

   public static List<DefaultMutableTreeNode> getVolumeNodes(TreeNode root) {
      if (root == null)
         throw new IllegalArgumentException("root is required");

      List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>(10);
      // Folders and files are neither allowed nor blocked here, so they are only passed through
      // within the depth limit.
      Set<BackupTreeNodeType> allowed = EnumSet.of(BackupTreeNodeType.VOLUME, BackupTreeNodeType.NETWORK);
      Set<BackupTreeNodeType> blocked = EnumSet.of(BackupTreeNodeType.PLUGIN, BackupTreeNodeType.PLUGIN_NODE, BackupTreeNodeType.PLUGIN_ITEM);
      getRootNodes(root, 3, allowed, blocked, result);
      return result;
   }

   /**
    * Unlike getVolumeNodes, a null root returns an empty list, because getRootNodes ignores a null
    * branch.
    */
   public static List<DefaultMutableTreeNode> getPluginRootNodes(TreeNode root) {
      List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>(20);
      Set<BackupTreeNodeType> allowed = EnumSet.of(BackupTreeNodeType.PLUGIN);
      Set<BackupTreeNodeType> blocked = EnumSet.of(BackupTreeNodeType.VOLUME, BackupTreeNodeType.NETWORK, BackupTreeNodeType.FOLDER, BackupTreeNodeType.FILE);
      getRootNodes(root, 3, allowed, blocked, result);
      return result;
   }

   /**
    * Only the direct children of parent are filtered to PluginRootNode instances; deeper
    * descendants are not included.
    */
   public static Iterable<PluginRootNode> getPluginRootNodes(SelectionNode parent) {
      return Itq.from(parent.getChildren()).where(new Transform<SelectionNode, Boolean>() {
         public Boolean transform(SelectionNode input) {
            return (input instanceof PluginRootNode);
         }
      }).cast(PluginRootNode.class);
   }

   /**
    * Matches path[index] against the names of root's children. On a match it returns root's path
    * plus that child when the segment is the last one, or else descends with index + 1. For
    * example, {"vol", "docs", "a.txt"} at index 1 under the "vol" node matches "docs", recurses
    * with index 2, and returns the path ending at "a.txt". Only the first matching child is
    * followed, so siblings with equal names are never tried.
    */
   private static TreePath findTreePath(DefaultMutableTreeNode root, String[] path, int index) {
      if (root == null || path == null || index < 0 || index >= path.length)
         return null;

      Enumeration<TreeNode> children = root.children();
      while (children.hasMoreElements()) {
         TreeNode child = children.nextElement();
         // Null children, children that are not DefaultMutableTreeNode, and Dummy children are
         // passed over without any name comparison.
         if (child == null || !(child instanceof DefaultMutableTreeNode) || child instanceof Dummy)
            continue;

         /*
          * Try to get the backup tree node
          */
         try {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) child;
            SelectionNode item = getSelectionNode(childNode);
            if (item == null)
               continue;

            if (isPathNameEqual(item.getName(), path[index])) {
               if (path.length == (index + 1)) {
                  /*
                   * This is it
                   */
                  return new TreePath(root.getPath()).pathByAddingChild(childNode);
               }
               /*
                * This is it; needs to traverse deeper into the tree
                */
               return findTreePath((DefaultMutableTreeNode) child, path, index + 1);
            }
         }
         catch (Exception e) {
            // getSelectionNode throws when a child's user object is not a SelectionNode. The
            // exception is logged here and the scan moves on to the next child.
            Logger.getLogger(BackupTreeUtils.class).error(e);
         }
      }
      return null;
   }

   /**
    * Only the first candidate root whose name matches path[0] is searched. The remaining segments
    * continue from index 1 below it, and a miss there returns null without trying other
    * candidates.
    */
   private static TreePath findTreePath(List<DefaultMutableTreeNode> roots, String[] path) {
      if (roots == null || roots.size() == 0)
         return null;
      if (path == null || path.length == 0)
         return null;

      for (DefaultMutableTreeNode root : roots) {
         Object tmp = root.getUserObject();
         if (!(tmp instanceof SelectionNode)) {
            continue;
         }
         SelectionNode item = (SelectionNode) tmp;
         if (!isPathNameEqual(item.getName(), path[0]))
            continue;

         // A one-segment path resolves to the candidate root itself.
         if (path.length == 1) {
            return new TreePath(root.getPath());
         }
         return findTreePath(root, path, 1);
      }
      return null;
   }

   /**
    * A null or empty path returns root unchanged. Otherwise path[0] is matched against root's
    * children rather than root itself, and null is returned when nothing matches.
    */
   public static TreeNode findSubNode(TreeNode root, String[] path) {
      if (root == null || path == null || path.length == 0)
         return root;

      if (!(root instanceof DefaultMutableTreeNode)) {
         throw new IllegalArgumentException("Root is expected to be an instance of " + DefaultMutableTreeNode.class.getName());
      }

      TreePath result = findTreePath((DefaultMutableTreeNode) root, path, 0);
      return result != null ? (DefaultMutableTreeNode) result.getLastPathComponent() : null;
   }

   /**
    * Splits on both backslash and forward slash, and empty pieces are dropped. For example,
    * "/a//b\\c" gives {"a", "b", "c"}.
    */
   private static String[] splitPluginPath(String path) {
      List<String> result = new ArrayList<String>(20);
      StringTokenizer tokens = new StringTokenizer(path, "\\/");
      while (tokens.hasMoreTokens()) {
         String token = tokens.nextToken();
         if (token.length() > 0)
            result.add(token);
      }
      return result.toArray(new String[result.size()]);
   }

   /**
    * File-system types search the volume and network candidates with a file-path split; plugin
    * types search the plugin candidates with splitPluginPath. Any other type, and a null type,
    * returns null.
    */
   public static TreePath findTreePath(TreeNode root, BackupTreeNodeType type, String path) {
      if (type == null)
         return null;

      switch (type) {
         case NETWORK:
         case VOLUME:
         case FOLDER:
         case FILE:
            return findTreePath(getVolumeNodes(root), FileUtils.splitFilePath(path));

         case PLUGIN:
         case PLUGIN_NODE:
         case PLUGIN_ITEM:
            return findTreePath(getPluginRootNodes(root), splitPluginPath(path));
      }

      return null;
   }

   /**
    * Returns false for null and for any node that is not a DefaultMutableTreeNode, and never
    * throws despite its declaration.
    */
   public static boolean hasBackupTreeNode(TreeNode node) throws Exception {
      if (!(node instanceof DefaultMutableTreeNode))
         return false;

      Object result = ((DefaultMutableTreeNode) node).getUserObject();
      if (result instanceof BackupTreeNode)
         return true;
      return false;
   }

   /**
    * Unlike hasBackupTreeNode, this throws for a null node, a node of another class, or a user
    * object of another type. It never returns null.
    */
   public static BackupTreeNode getBackupTreeNode(TreeNode node) throws Exception {
      if (!(node instanceof DefaultMutableTreeNode))
         throw new Exception("node must be an instance of " + TreeNode.class.getName());

      Object result = ((DefaultMutableTreeNode) node).getUserObject();
      if (result instanceof BackupTreeNode)
         return (BackupTreeNode) result;
      throw new Exception("User object assigned to node must be an instance of " + BackupTreeNode.class.getName());
   }

   /**
    * Same contract as getBackupTreeNode, but for SelectionNode. The child scan in findTreePath
    * relies on this throwing, then catches and skips.
    */
   public static SelectionNode getSelectionNode(TreeNode node) throws Exception {
      if (!(node instanceof DefaultMutableTreeNode))
         throw new Exception("node must be an instance of " + TreeNode.class.getName());

      Object result = ((DefaultMutableTreeNode) node).getUserObject();
      if (result instanceof SelectionNode)
         return (SelectionNode) result;
      throw new Exception("User object assigned to node must be an instance of " + SelectionNode.class.getName());
   }

   /**
    * Only virtual nodes are resolved; a non-virtual node gives null. The peer's attached tree node
    * is tried first. If the peer is not a BackupTreeNode distinct from the item, the search falls
    * back to the item's type and peer path from the tree's root. Any exception is logged and turns
    * into null, including getTreePath throwing for a peer without a tree node, in which case the
    * name-based fallback is not reached.
    */
   public static TreePath findPeerNode(TreeNode node) {
      try {
         BackupTreeNode item = getBackupTreeNode(node);
         if (!item.isVirtual())
            return null;

         SelectionNode peer = item.getPeer(false);
         if (peer instanceof BackupTreeNode && peer != item) {
            TreePath result = getTreePath((BackupTreeNode) peer);
            if (result != null)
               return result;
         }

         BackupTreeNodeType type = item.getNodeType();
         return findTreePath(getRootNode(node), type, item.getPeerPath());
      }
      catch (Exception e) {
         Logger.getLogger(BackupTreeUtils.class).error(e);
         return null;
      }
   }

   /**
    * With no types given, the first element is returned even if it is null. With types, null
    * elements are skipped and the first element whose type is in the set is returned.
    */
   public static BackupTreeNode first(Collection<BackupTreeNode> nodes, BackupTreeNodeType... allowedTypes) {
      if (nodes == null)
         return null;

      Iterator<BackupTreeNode> it = nodes.iterator();
      if (allowedTypes == null || allowedTypes.length == 0) {
         return it.hasNext() ? it.next() : null;
      }

      // allowedTypes[0] appears both as the first argument and inside the array; EnumSet drops the
      // duplicate.
      Set<BackupTreeNodeType> allowed = EnumSet.of(allowedTypes[0], allowedTypes);
      while (it.hasNext()) {
         BackupTreeNode result = it.next();
         if (result != null && allowed.contains(result.getNodeType())) {
            return result;
         }
      }

      return null;
   }

   /**
    * The root path is always treated as visible.
    */
   public static void collectBackupTreeNodes(JTree tree, TreePath rootPath, List<BackupTreeNode> visible,
         List<BackupTreeNode> invisible) {
      collectBackupTreeNodes(tree, rootPath, true, visible, invisible);
   }

   /**
    * Every non-Dummy node in the subtree whose user object is a BackupTreeNode goes into exactly
    * one list, in depth-first order. A child counts as visible only when its parent is visible and
    * expanded in the JTree. For example, if the root is expanded and child A is collapsed, A is
    * visible while all of A's descendants are invisible. Dummy children and their subtrees are
    * skipped.
    */
   private static void collectBackupTreeNodes(JTree tree, TreePath rootPath, boolean isVisible,
         List<BackupTreeNode> visible, List<BackupTreeNode> invisible) {
      if (rootPath == null)
         return;

      if (!(rootPath.getLastPathComponent() instanceof TreeNode))
         return;

      TreeNode root = (TreeNode) rootPath.getLastPathComponent();
      if (root instanceof DefaultMutableTreeNode) {
         Object data = ((DefaultMutableTreeNode) root).getUserObject();
         if (!(root instanceof Dummy) && (data instanceof BackupTreeNode)) {
            if (isVisible) {
               visible.add((BackupTreeNode) data);
            }
            else {
               invisible.add((BackupTreeNode) data);
            }
         }
      }

      Enumeration<? extends TreeNode> children = root.children();
      if (children == null)
         return;

      // Once a node is invisible, no descendant is queried for expansion, and all of them are
      // invisible.
      boolean childrenVisible = isVisible ? tree.isExpanded(rootPath) : false;
      while (children.hasMoreElements()) {
         TreeNode child = children.nextElement();
         if (child instanceof Dummy) {
            continue;
         }
         collectBackupTreeNodes(tree, rootPath.pathByAddingChild(child), childrenVisible, visible, invisible);
      }
   }

   /**
    * Traced in order: a null item is refused; an item without flag sets is allowed; ADMINISTRATOR
    * or PROFILED in select refuses; an empty calc allows. Without CALC_DOWNSTREAM in select and
    * with neither INCLUDED nor EXCLUDED in selection, the item is allowed. Otherwise EXCLUDED in
    * calc refuses, and if calc lacks it, only an EXCLUDED request allows. For example, calc
    * {INCLUDED} with select {CALC_DOWNSTREAM} gives false for selection {INCLUDED} and true for
    * {EXCLUDED}.
    */
   public static boolean allowSelection(Selectable item, Set<NodeFlag> selection) {
      if (item == null)
         return false;

      SelectionFlagSet sel = item.getSelectionFlagSets();
      if (sel == null)
         return true;

      Set<NodeFlag> select = sel.getFinalSelection(false);
      Set<NodeFlag> calc = sel.getFinalSelection(true);
      if (select == null)
         select = EnumSet.noneOf(NodeFlag.class);

      if (select.contains(NodeFlag.ADMINISTRATOR) || select.contains(NodeFlag.PROFILED)) {
         return false;
      }

      if (calc == null || calc.size() == 0) {
         return true;
      }

      if (!select.contains(NodeFlag.CALC_DOWNSTREAM) && !selection.contains(NodeFlag.INCLUDED)
            && !selection.contains(NodeFlag.EXCLUDED)) {
         return true;
      }

      if (calc.contains(NodeFlag.EXCLUDED))
         return false;
      return selection.contains(NodeFlag.EXCLUDED);
   }

   /**
    * Throws only for a null node. All findings go to System.err and validation carries on, so the
    * result is a report, not a failure.
    */
   public static void validateTreeStructure(SelectionNode node) {
      if (node == null)
         throw new IllegalArgumentException("node is required");

      log4j.info("Validating tree structure");
      log4j.info("Root node: " + node + " (" + node.getClass().getName() + ")");
      validateTreeStructureRecursively(node);
   }

   private static void validateTreeStructureRecursively(SelectionNode node) {
      try {
         SelectionNode parent = node.getParent();
         if (parent != null) {
            BackupTreeNodeType ptype = parent.getNodeType();
            BackupTreeNodeType ctype = node.getNodeType();
            if (ptype != null && ctype != null) {
               // Permitted child types per parent type: FOLDER, VOLUME and NETWORK take FILE or
               // FOLDER; COMPUTER takes VOLUME, NETWORK or PLUGIN; PLUGIN and PLUGIN_NODE take
               // PLUGIN_NODE or PLUGIN_ITEM; LOG takes LOG; FILE and PLUGIN_ITEM take none; SET
               // and SCHEDULE take any.
               switch (ptype) {
                  case FILE:
                     System.err.println(
                           "Nodes of type " + ptype + " may not have children: " + node + " (" + node.getClass().getName() + ")");
                     break;

                  case FOLDER:
                  case VOLUME:
                  case NETWORK:
                     switch (ctype) {
                        case FILE:
                        case FOLDER:
                           break;

                        default:
                           System.err.println("Invalid node type (" + ctype + ") for node " + node + " ("
                                 + node.getClass().getName() + "). Expected " + BackupTreeNodeType.FOLDER + " or "
                                 + BackupTreeNodeType.FILE);
                           break;
                     }
                     break;

                  case SET:
                  case SCHEDULE:
                     break;

                  case COMPUTER:
                     switch (ctype) {
                        case VOLUME:
                        case NETWORK:
                        case PLUGIN:
                           break;

                        default:
                           System.err.println("Invalid node type (" + ctype + ") for node " + node + " ("
                                 + node.getClass().getName() + "). Expected " + BackupTreeNodeType.VOLUME + " or "
                                 + BackupTreeNodeType.NETWORK);
                           break;
                     }
                     break;

                  case PLUGIN:
                     switch (ctype) {
                        case PLUGIN_NODE:
                        case PLUGIN_ITEM:
                           break;

                        default:
                           System.err.println("Invalid node type (" + ctype + ") for node " + node + " ("
                                 + node.getClass().getName() + "). Expected " + BackupTreeNodeType.PLUGIN_NODE + " or "
                                 + BackupTreeNodeType.PLUGIN_ITEM);
                           break;
                     }
                     break;

                  case PLUGIN_NODE:
                     switch (ctype) {
                        case PLUGIN_NODE:
                        case PLUGIN_ITEM:
                           break;

                        default:
                           System.err.println("Invalid node type (" + ctype + ") for node " + node + " ("
                                 + node.getClass().getName() + "). Expected " + BackupTreeNodeType.PLUGIN_NODE + " or "
                                 + BackupTreeNodeType.PLUGIN_ITEM);
                           break;
                     }
                     break;

                  case PLUGIN_ITEM:
                     System.err.println(
                           "Nodes of type " + ptype + " may not have children: " + node + " (" + node.getClass().getName() + ")");
                     break;

                  case LOG:
                     if (ctype != BackupTreeNodeType.LOG) {
                        System.err.println("Invalid node type (" + ctype + ") for node " + node + " ("
                              + node.getClass().getName() + "). Expected " + BackupTreeNodeType.LOG);
                     }
                     break;

                  default:
                     System.err.println("Invalid node type (" + ctype + ") for node " + node + " ("
                           + node.getClass().getName() + ")");
                     break;
               }
            }
            else {
               // A null child type is reported unless the node is a RootNode. A null parent type
               // with a known child type passes without output.
               if (ctype == null && !(node instanceof RootNode)) {
                  System.err.println(
                        "Invalid node type (null) for node " + node + " (" + node.getClass().getName() + ")");
               }
            }
         }
         else {
            // RootNode is the only class permitted to have no parent.
            if (!(node instanceof RootNode)) {
               System.err.println("Invalid node parent (null) for node " + node + " (" + node.getClass().getName() + ")");
            }
         }

         List<SelectionNode> children = node.getChildrenList();
         if (children == null || children.size() == 0)
            return;

         for (SelectionNode child : children) {
            if (child == null) {
               System.err.println("Invalid child node (null) in " + node + " (" + node.getClass().getName() + ")");
               continue;
            }

            // Checks the back link from child to node. A missing or wrong parent is reported, but
            // the child is still validated recursively.
            if (child.getParent() == null) {
               System.err.println(
                     "Child node points does not point to a parent: " + node + " (" + node.getClass().getName() + ")");
            }
            else if (child.getParent() != node) {
               System.err.println(
                     "Child node points to invalid parent: " + node + " (" + node.getClass().getName() + ")");
            }

            validateTreeStructureRecursively(child);
         }
      }
      catch (Exception e) {
         // Each recursive call has its own catch, so an exception in one subtree is logged and the
         // parent's loop goes on with the next child.
         log4j.warn("Exception", e);
      }
   }
}
