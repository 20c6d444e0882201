/*
 * Represents one item inside a plugin's part of the selection tree, holding the plugin taken from
 * its parent and an arbitrary data object. Item nodes report no children when scanned, yet
 * createChild still builds further item nodes through NodeFactory. getOriginalPluginNode lazily
 * wraps a PluginNode in a dynamic proxy. The proxy's handler redirects the checked and excluded
 * queries and setters so they also read and write this node's own Selection and flags, and it
 * forwards every other call to the wrapped node.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.gui.PluginNode;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.PluginItemProxy;
import com.jalvelio.agentframework.selection.PluginProxy;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.type.Cast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.List;

/**
 * P is the type of the parent item's data and D the type of this node's data, as returned by
 * getPluginItemParent and getPluginItem.
 */
public class PluginItemNode<P,D> extends AbstractSelectionNode implements PluginItemProxy<P,D>
    { public static String DETAIL_VIEW_CONTEXT = "DetailView";

      private final Plugin  plugin;
      private final D dataObject;

      /**
       * Created lazily by getOriginalPluginNode and then reused; it holds the proxy, not the
       * wrapped node.
       */
      private PluginNode originalPluginNode;

      public PluginItemNode(SelectionNode parent, String name, D dataObject)
          { super(parent,name,NodeFlag.PLUGIN_ITEM);
            // The parent must implement PluginProxy, or this cast throws ClassCastException; every
            // item shares the plugin its parent reports.
            plugin = ((PluginProxy)parent).getPlugin();
            this.dataObject = dataObject;
          }

      protected PluginItemNode(SelectionNode parent, String name, D dataObject, NodeFlag... attributes)
          {
            super(parent,name,getPluginNodeAttributes(attributes));
            plugin = ((PluginProxy)parent).getPlugin();
            this.dataObject = dataObject;
          }

      /**
       * Static because it runs inside the super call, before the instance exists; a null or empty
       * flag list falls back to PLUGIN_ITEM, so a subclass passing no flags is still marked as a
       * plugin item.
       */
      private static NodeFlag[] getPluginNodeAttributes(NodeFlag[] attributes)
          {
            if (attributes == null || attributes.length == 0)
              attributes = new NodeFlag[]{NodeFlag.PLUGIN_ITEM};
            return (attributes);
          }

      @Override
      public BackupTreeNodeType getNodeType()
          { BackupTreeNodeType result = super.getNodeType();
            // A null type from the superclass becomes PLUGIN_ITEM; PLUGIN_NODE and PLUGIN_ITEM
            // pass through unchanged, and any other type, for example PLUGIN, is replaced by
            // PLUGIN_ITEM.
            if (result == null)
              result = BackupTreeNodeType.PLUGIN_ITEM;
            else
              switch (result) {
                case PLUGIN_NODE:
                case PLUGIN_ITEM: /** - These are allowed */ break;
                default: result = BackupTreeNodeType.PLUGIN_ITEM;
              }
            return (result);
          }

      @Override
      public void scanAllChildren(Operation<SelectionNode> operation)
          { /** - Plugin item nodes may have no children */
          }

      @Override
      public Iterable<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren)
          { /** Plugin item nodes may have no children */
            // Returns null rather than an empty iterable, so callers must test for null before
            // iterating.
            return (null);
          }

      @Override
      public List<SelectionNode> scanSelectedChildren(FileScanListener listener)
          { /** Plugin item nodes may have no children */
            return (null);
          }

      @Override
      public SelectionNode createChild(String name) throws Exception
          {
            // The single-argument form creates an item with a null data object.
            return(NodeFactory.getInstance().createPluginItemNode(this,name,null));
          }

      @Override
      public SelectionNode createChild(String name, Object dataObject) throws Exception
          { return (NodeFactory.getInstance().createPluginItemNode(this, name, dataObject));
          }

      @Override
      public Plugin getPlugin() { return (plugin); }

      @Override
      public D getPluginItem() { return (dataObject); }

      @Override
      public P getPluginItemParent()
          {
            P result = null;
            SelectionNode parent = getParent();
            // Only a parent that is itself a PluginItemProxy supplies a parent item; under a
            // parent such as PluginRootNode, which implements only PluginProxy, the result is
            // null. The cast to P is unchecked, so a mismatched type only fails later at the
            // caller.
            if (parent instanceof PluginItemProxy)
              result = (P)((PluginItemProxy)parent).getPluginItem();
            return (result);
          }

      private PluginNode findOriginalPluginNode()
          { PluginNode result = null;
            return (result);
          }

      public PluginNode getOriginalPluginNode()
          { if (originalPluginNode == null)
            { originalPluginNode = findOriginalPluginNode();
              // The proxy implements only PluginNode, is defined in the system class loader, and
              // is cached, so later calls return the same proxy instance.
              originalPluginNode = (PluginNode)Proxy.newProxyInstance(ClassLoader.getSystemClassLoader(),new Class<?>[]{PluginNode.class},new PluginNodeProxy(originalPluginNode));
            }
            return (originalPluginNode);
          }

      /**
       * An inner class, so getSelection and setSelectionSet resolve against the enclosing item
       * node rather than the wrapped PluginNode.
       */
      private class PluginNodeProxy implements InvocationHandler
          { private final PluginNode target;

            public PluginNodeProxy(PluginNode target) { this.target = target; }

            public boolean isChecked()
                { boolean result;
                  // The wrapped node's own answer wins. Only when it reports unchecked does the
                  // enclosing node's Selection decide, and a null Selection counts as unchecked.
                  if (result = target.isChecked())
                    return (true);
                  Selection sel = getSelection();
                  result = sel != null && sel.included();
                  return (result);
                }

            public boolean isExcluded()
                { boolean result;
                  if (result = target.isExcluded())
                    return (true);
                  Selection sel = getSelection();
                  result = (sel != null && sel.excluded());
                  return (result);
                }

            public void setChecked(boolean value)
                {
                  target.setChecked(value);
                  // Checking passes INCLUDED, USER and PERSISTENT; unchecking passes only USER and
                  // PERSISTENT. The set handed over then omits INCLUDED but still marks the choice
                  // as a persistent user decision.
                  if (value)
                    setSelectionSet(EnumSet.of(NodeFlag.INCLUDED,NodeFlag.USER,NodeFlag.PERSISTENT));
                  else
                    setSelectionSet(EnumSet.of(NodeFlag.USER,NodeFlag.PERSISTENT));
                }

            public void setExcluded(boolean value)
                {
                  target.setExcluded(value);
                  if (value)
                    setSelectionSet(EnumSet.of(NodeFlag.EXCLUDED,NodeFlag.USER,NodeFlag.PERSISTENT));
                  else
                    setSelectionSet(EnumSet.of(NodeFlag.USER,NodeFlag.PERSISTENT));
                }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                { String name = method.getName();
                  // Zero-argument calls arrive with a null array; replacing it lets the length
                  // tests below run and lets method.invoke forward with no arguments.
                  if (args == null)
                    args = new Object[0];
                  // Only these four signatures are intercepted; matching on both name and argument
                  // count sends overloads with other arities on to the target. The setters fall
                  // through to return null, which serves as the void result.
                  if (args.length == 1 && name.equals("setChecked"))
                    setChecked(Cast.toBoolean(args[0]));
                  else
                    if (args.length == 1 && name.equals("setExcluded"))
                      setExcluded(Cast.toBoolean(args[0]));
                    else
                      if (args.length == 0 && name.equals("isChecked"))
                        return (isChecked());
                      else
                        if (args.length == 0 && name.equals("isExcluded"))
                          return (isExcluded());
                        else
                          return (method.invoke(target,args));
                  return (null);
                }
          }
    }
