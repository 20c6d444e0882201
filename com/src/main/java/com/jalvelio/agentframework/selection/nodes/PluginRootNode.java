/*
 * Acts as the top node of one plugin's subtree in the selection tree, holding the Plugin and
 * creating PluginItemNode children through NodeFactory. The generic scan entry points throw. Child
 * discovery goes through scanChildren, which this class also rejects unless a plugin subclass
 * overrides it. getOriginalPluginNode supplies a PluginNode view of the root. That view is a
 * placeholder whose members return empty defaults, except the plugin name and id. It is wrapped in
 * a dynamic proxy that answers the checked and excluded queries and setters from this node's own
 * Selection and flags.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.gui.PluginNode;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.NodeChildFilter;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.PluginProxy;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.filters.FilterSetI;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import net.n3.nanoxml.IXMLElement;

import org.w3c.dom.Element;

/**
 * Implements PluginProxy but not PluginItemProxy, so item nodes created directly under it report a
 * null parent item.
 */
@SuppressWarnings("serial")
public class PluginRootNode extends AbstractSelectionNode implements PluginProxy
    { private final Plugin plugin;

      private PluginNode originalPluginNode;

      public PluginRootNode(SelectionNode parent, String rootText, Plugin plugin)
          { super(parent,rootText,NodeFlag.PLUGIN);
            this.plugin = plugin;
          }

      /**
       * Uses the plugin's name as the root text; a null plugin fails with NullPointerException
       * before the main constructor runs.
       */
      public PluginRootNode(SelectionNode parent, Plugin plugin)
          { this(parent,plugin.getName(),plugin);
          }

      @Override
      public BackupTreeNodeType getNodeType() { return (BackupTreeNodeType.PLUGIN); }

      /**
       * Both scanAllChildren forms throw IllegalStateException unconditionally, so callers must
       * not reach a plugin root through the generic scan.
       */
      @Override
      public void scanAllChildren(Operation<SelectionNode> operation) { throw new IllegalStateException("Use scanAllChildren(NodeScanListener, boolean) in stead"); }

      @Override
      public Iterable<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren) { throw new IllegalStateException("Use scanAllChildren(NodeScanListener, boolean) in stead"); }

      /**
       * A plugin-specific subclass must override this to supply its children; the base
       * implementation refuses.
       */
      @Override
      public void scanChildren(NodeChildFilter filter, Operation<SelectionNode> operation) { throw new IllegalStateException("scanChildren must be overridden by the plugin"); }

      @Override
      public List<SelectionNode> scanSelectedChildren(FileScanListener listener)
          { return (null);
          }

      @Override
      public SelectionNode createChild(String name) throws Exception
          {
            // Children are plugin items; the single-argument form passes a null data object.
            return (NodeFactory.getInstance().createPluginItemNode(this,name,null));
          }

      @Override
      public SelectionNode createChild(String name, Object dataObject) throws Exception
          { return (NodeFactory.getInstance().createPluginItemNode(this,name,dataObject));
          }

      @Override
      public Plugin getPlugin() { return (plugin); }

      @Override
      public boolean cleanup()
          {
            // Runs the superclass cleanup for its effects but reports false whatever the
            // superclass returned.
            super.cleanup();
            return (false);
          }

      @Override
      public String toString()
          {
            // The superclass text is used when present; null or blank text, as StringUtils.hasText
            // judges it, falls back to the plugin's name.
            String result = super.toString();
            if (!StringUtils.hasText(result))
              result = plugin.getName();
            return (result);
          }

      /**
       * Builds a placeholder PluginNode. Tree navigation reports no parent and no children,
       * queries return false, zero or null, and mutators do nothing. Only getPluginName and
       * getPluginId read from the enclosing plugin. Because its isChecked and isExcluded return
       * false, the proxy's answers come entirely from this root's Selection.
       */
      private PluginNode findOriginalPluginNode()
          { PluginNode result = new PluginNode()
              { @Override
                public void addAttribute(NodeFlag flag)
                {
                }

                @Override
                public int compareTo(Object arg0)
                {
                  return 0;
                }

                @Override
                public boolean isLeaf()
                {
                  return false;
                }

                @Override
                public TreeNode getParent()
                {
                  return null;
                }

                @Override
                public int getIndex(TreeNode arg0)
                {
                  return 0;
                }

                @Override
                public int getChildCount()
                {
                  return 0;
                }

                @Override
                public TreeNode getChildAt(int arg0)
                {
                  return null;
                }

                @Override
                public boolean getAllowsChildren()
                {
                  return false;
                }

                @Override
                public Enumeration children()
                {
                  return null;
                }

                @Override
                public boolean isChecked()
                {
                  return false;
                }

                @Override
                public void setExcluded(boolean val)
                {
                }

                @Override
                public boolean isExcluded()
                {
                  return false;
                }

                @Override
                public FilterSetI getInheritedFilters()
                {
                  return null;
                }

                @Override
                public FilterSetI getAppliedFilters()
                {
                  return null;
                }

                @Override
                public void updatePopup(JPopupMenu popup)
                {
                }

                @Override
                public void updateNode()
                {
                }

                @Override
                public void toXML(Element thisNode)
                {
                }

                @Override
                public void toXML(IXMLElement thisNode)
                {
                }

                @Override
                public String getPluginName()
                { return (plugin.getName());
                }

                @Override
                public String getPluginId()
                { return (plugin.getMetaInfo().getUid());
                }

                @Override
                public ImageIcon getIcon()
                {
                  return null;
                }

                @Override
                public JComponent getDetailPanel()
                {
                  return null;
                }

            @Override
            public void setSelectionFlagSet(
                SelectionFlagSet selection) {
            }

            @Override
            public SelectionFlagSet getSelectionFlagSets() {
              return null;
            }

            @Override
            public void setSelection(Selection selection) {
            }

            @Override
            public Selection getSelection() {
              return null;
            }

            @Override
            public void setSelectionSet(Set<NodeFlag> flags) {
            }

            // Empty here; through the proxy, the change is still passed on by setSelectionSet on
            // the enclosing root node.
            @Override
            public void setChecked(boolean value) {
            }

            @Override
            public Set<NodeFlag> getAttributes() {
              return null;
            }
              };
            return (result);
          }

      public PluginNode getOriginalPluginNode()
          { if (originalPluginNode == null)
            { originalPluginNode = findOriginalPluginNode();
              // Created on first call and cached; the proxy implements only PluginNode, is defined
              // in the system class loader, and later calls return the same instance.
              originalPluginNode = (PluginNode)Proxy.newProxyInstance(ClassLoader.getSystemClassLoader(),new Class<?>[]{PluginNode.class},new PluginNodeProxy(originalPluginNode));
            }
            return (originalPluginNode);
          }

      /**
       * An inner class, so getSelection and setSelectionSet refer to the enclosing PluginRootNode,
       * not to the placeholder target.
       */
      private class PluginNodeProxy implements InvocationHandler
          { private final PluginNode target;

            public PluginNodeProxy(PluginNode target) { this.target = target; }

            public boolean isChecked()
                { boolean result;
                  // A true answer from the target short-circuits; otherwise the root's Selection
                  // decides, and a missing Selection means unchecked. With the placeholder target
                  // this reduces to sel != null && sel.included().
                  if (result = target.isChecked())
                    return (true);
                  Selection sel = getSelection();
                  result = sel != null && sel.included();
                  return (result);
                }

            public boolean isExcluded()
                { boolean result;
                  // Follows the same pattern as isChecked, using the Selection's excluded state; a
                  // null Selection reports not excluded.
                  if (result = target.isExcluded())
                    return (true);
                  Selection sel = getSelection();
                  result = (sel != null && sel.excluded());
                  return (result);
                }

            public void setChecked(boolean value)
                {
                  target.setChecked(value);
                  // Checking passes INCLUDED plus USER and PERSISTENT; unchecking passes just USER
                  // and PERSISTENT, so the explicit user choice is still recorded.
                  if (value)
                    setSelectionSet(EnumSet.of(NodeFlag.INCLUDED,NodeFlag.USER,NodeFlag.PERSISTENT));
                  else
                    setSelectionSet(EnumSet.of(NodeFlag.USER,NodeFlag.PERSISTENT));
                }

            public void setExcluded(boolean value)
                { target.setExcluded(value);
                  // Excluding passes EXCLUDED, USER and PERSISTENT; clearing passes only USER and
                  // PERSISTENT, so EXCLUDED is absent from the set handed over.
                  if (value)
                    setSelectionSet(EnumSet.of(NodeFlag.EXCLUDED,NodeFlag.USER,NodeFlag.PERSISTENT));
                  else
                    setSelectionSet(EnumSet.of(NodeFlag.USER,NodeFlag.PERSISTENT));
                }

            /**
             * A zero-argument call arrives with a null args array; it is intercepted like the others.
             */
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                { if (args == null)
                    args = new Object[0];
                  { String name = method.getName();
                    // The setters return null explicitly because the intercepted methods are void;
                    // Cast.toBoolean converts the single boxed argument.
                    if (args.length == 1 && name.equals("setChecked"))
                      {
                        setChecked(Cast.toBoolean(args[0]));
                        return (null);
                      }
                    else
                      if (args.length == 1 && name.equals("setExcluded"))
                        {
                          setExcluded(Cast.toBoolean(args[0]));
                          return (null);
                        }
                      else
                        if (args.length == 0 && name.equals("isChecked"))
                          return (isChecked());
                        else
                          if (args.length == 0 && name.equals("isExcluded"))
                            return (isExcluded());
                  }
                  // Anything not matched above, including other overloads of these names, is
                  // forwarded to the placeholder by reflection. Exceptions it throws reach the
                  // proxy's caller wrapped, since Method.invoke reports them as
                  // InvocationTargetException.
                  return (method.invoke(target,args));
                }
          }
    }
