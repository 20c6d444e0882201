package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.SelectionTreeI;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Factory for tree node loaders.
 * You should probably specialize this class to set the registerLoader() table for all node types that exist in the
 * tree you are working on.
 */
public class DefaultRpcTreeNodeLoaderFactory implements TreeNodeLoaderFactory<DefaultMutableTreeNode>
{
  protected static Class<?> ROOT_DATA_CLASS = RootDummyClass.class;
  protected final SelectionTreeI treeService;
  protected final String session;

  /**
   * Keys are Class objects and enum constants in one map. Insertion order decides which interface
   * key wins in the scan in getLoader(node). Lookups also write cache entries here.
   */
  private final Map<Object, TreeNodeLoader<DefaultMutableTreeNode>> loaders = new LinkedHashMap<Object, TreeNodeLoader<DefaultMutableTreeNode>>(10);

  /**
   * Default constructor using a TreeNodeLoaderProxy created with a factory returning the Manager's BackupTreeService
   * instance.
   * @see TreeNodeLoaderProxy.Factory
   * @see Manager#getCoreFactory()
   */
  public DefaultRpcTreeNodeLoaderFactory()
  {
    this(new TreeNodeLoaderProxy(new TreeNodeLoaderProxy.Factory()
    {
      @Override
      public SelectionTreeI createSelectionTree() throws RuntimeException
      {
        try
        {
          return Manager.getInstance().getCoreFactory().getBackupTreeService();
        }
        catch(Exception e)
        {
          final RuntimeException runtimeException = new RuntimeException("Illegal state - could not get an instance of BackupTreeService", e);
          // Reuses the cause's stack trace so the thrown exception points at the failed service
          // lookup, not at this wrapper.
          runtimeException.setStackTrace(e.getStackTrace());
          throw runtimeException;
        }
      }
    }));
  }

  /**
   * Constructor using an agent SelectionTree core component, requesting a new session from it.
   * @see SelectionTreeI#getNewSession()
   * @param proxy the SelectionTreeI proxy to build the factory and its loaders with.
   */
  public DefaultRpcTreeNodeLoaderFactory(final SelectionTreeI proxy)
  {
    // The proxy must not be null; a new session is requested from it before the other constructor
    // runs.
    this(proxy, proxy.getNewSession());
  }

  /**
   * Constructor accepting a proxy and a session parameter.
   * If the session is null, a new one is requested from the proxy.
   * @see SelectionTreeI#getNewSession()
   * @param proxy the SelectionTreeI tree service to use in the recovery tree
   * @param session the session ("handle") to use to identify this Configure Backup Session.
   */
  public DefaultRpcTreeNodeLoaderFactory(final SelectionTreeI proxy, final String session)
  {
    this.treeService = proxy;
    // The session is fixed for the life of this factory.
    this.session = session == null ? proxy.getNewSession() : session;
  }

  /**
   * Extracts and returns the node's user object's class
   * @param node the node to query for the user object to query the class of
   * @return the resulting class
   */
  protected Class<?> getDataClass(final DefaultMutableTreeNode node)
  {
    if(node == null)
      return null;
    Object data = node.getUserObject();
    return data != null ? data.getClass() : null;
  }

  /**
   * Find and return a registered loader that either handles dataClass or the nearest superclass of dataClass.
   * The implementation searches first for this exact class, then upwards for the first superclass implementation
   * defined above this class, caching the match for dataClass.
   * @param dataClass the class to find.
   * @return the resulting loader, or null if not defined.
   */
  public TreeNodeLoader<DefaultMutableTreeNode> getLoader(final Class<?> dataClass)
  {
    if(dataClass == null)
      return null;
    TreeNodeLoader<DefaultMutableTreeNode> result;
    if((result = loaders.get(dataClass)) != null)
    {
      return result;
    }
    // Only superclasses are walked here; interfaces are matched in getLoader(node). A hit is
    // cached under dataClass, so the next lookup for that class skips the walk.
    for(Class<?> tmpClass = dataClass.getSuperclass(); tmpClass != null; tmpClass = tmpClass.getSuperclass())
    {
      if((result = loaders.get(tmpClass)) != null)
      {
        loaders.put(dataClass, result);
        return result;
      }
    }
    return null;
  }

  /**
   * @inheritDoc
   */
  @Override
  public TreeNodeLoader<DefaultMutableTreeNode> getLoader(final DefaultMutableTreeNode parent)
  {
    Class<?> dataClass;
    Object userData;
    // A null parent, or a node with no parent, is treated as the tree root and resolved through
    // the RootDummyClass key.
    if(parent == null || parent.getParent() == null)
    {
      dataClass = RootDummyClass.class;
      userData = null;
    }
    else if((userData = parent.getUserObject()) == null)
      return null;
    else
      dataClass = userData.getClass();

    // Get via hints
    if(userData instanceof BackupTreeNode)
    {
      // A loader registered for the node type takes precedence over any class-based match.
      BackupTreeNodeType type = ((BackupTreeNode) userData).getNodeType();
      if(type != null)
      {
        TreeNodeLoader<DefaultMutableTreeNode> result = loaders.get(type);
        if(result != null)
          return result;
      }
    }

    TreeNodeLoader<DefaultMutableTreeNode> result = getLoader(dataClass);
    if(result != null)
      return result;

    if(userData instanceof BackupTreeNode)
    {
      BackupTreeNodeType type = ((BackupTreeNode) userData).getNodeType();
      if(type != null)
      {
        result = loaders.get(type);
        if(result != null)
          return result;
      }
      // Falls back to the class of the object wrapped by the BackupTreeNode, using the same
      // superclass walk.
      Object nodeData = ((BackupTreeNode) userData).getObject();
      if(nodeData != null)
      {
        result = getLoader(nodeData.getClass());
        if(result != null)
          return result;
      }
    }
    // Get by interface
    if(dataClass != RootDummyClass.class && userData != null)
    {
      // Enum keys are skipped. The first interface key, in registration order, that the user
      // object implements wins. The match is cached under its concrete class, unless the user
      // object is a BackupTreeNode.
      for(Map.Entry<Object, TreeNodeLoader<DefaultMutableTreeNode>> l : loaders.entrySet())
      {
        Object key = l.getKey();
        result = l.getValue();
        if(key instanceof Class)
        {
          Class<?> clazz = (Class<?>) key;
          if(clazz.isInterface() && clazz.isInstance(userData))
          {
            if(!(userData instanceof BackupTreeNode))
              loaders.put(dataClass, result);
            return result;
          }
        }
      }
    }
    return null;
  }

  /**
   * Update the factory's default loader table with a given loader/dataClass mapping.
   * Override to expand the internal lookup table, but do not forget to call super.registerLoader() to make the factory
   * recognize your extension.
   * @param dataClass If this class matches a node's getClass() result, the given loader will be consulted. A null
   * class registers the loader for the root node.
   * @param loader The TreeNodeLoader implementation to register.
   */
  protected void registerLoader(final Class<?> dataClass, final TreeNodeLoader<DefaultMutableTreeNode> loader)
  {
    // A null class is stored under RootDummyClass, the same key getLoader(node) uses for the root.
    loaders.put(dataClass == null ? RootDummyClass.class : dataClass, loader);
  }

  /**
   * Update the factory's default loader table with a given loader/enum mapping.
   * Override to expand the internal lookup table, but do not forget to call super.registerLoader() to make the factory
   * recognize your extension.
   * @param key If a BackupTreeNode's node type equals this key, the given loader will be consulted. A null key
   * registers the loader for the root node.
   * @param loader The TreeNodeLoader implementation to register.
   */
  protected void registerLoader(final Enum<?> key, final TreeNodeLoader<DefaultMutableTreeNode> loader)
  {
    // Enum keys share the map with class keys; they are only consulted for BackupTreeNode user
    // objects.
    if(key == null)
      loaders.put(RootDummyClass.class, loader);
    else
      loaders.put(key, loader);
  }

  /**
   * Private, so no user object can be an instance; its key is reserved for the root loader.
   */
  private static class RootDummyClass {
  }
}
