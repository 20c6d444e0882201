/*
 * Restore-time selection tree for one archive, built from an archive root Swing node whose user
 * object is a RestoreNodeInfo supplying the archive date and restorable flag. Subclasses turn
 * index paths into PluginRstNode objects through createNode, and setRoot attaches the first such
 * root's container under the archive root. Node-level selections live in nodeSelections and
 * per-node resource selections in nodeRezSelections, and hasInclusionInSubtree combines both to
 * decide which branches getRestoreSet walks. queryNodeResources reads the node's rows lazily from
 * the index database at archiveDbPath. setRoot must run before the traversal methods, which start
 * from the principal root.
 */
package com.jalvelio.agentframework.plugin.todeprecate.rst;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.IndexModel;
import com.jalvelio.agentframework.index.opened.IndexStateOpened;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryIteratorI;
import com.jalvelio.agentframework.indexing.IdxPathElement;
import com.jalvelio.agentframework.plugin.todeprecate.NodeDetailPaneRenderer;
import com.jalvelio.agentframework.restore.DirectoryId;
import com.jalvelio.agentframework.restore.RestoreNodeInfo;
import com.jalvelio.agentframework.selection.SelectionPreferenceStore;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.tree.PreOrderIterator;
import com.jalvelio.util.tree.TreeI;
import com.jalvelio.util.type.Cast;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Sorted by archive date through compareTo, while equals and hashCode use only the DB path, so two
 * archives with the same date compare as 0 yet can be unequal.
 */
public abstract class AbstractPluginRst<E> implements Comparable<AbstractPluginRst<E>>, TreeI<PluginRstNode<E>>
{
    private static Logger log4j = Logger.getLogger(AbstractPluginRst.class);

    /**
     * Its user object must be a RestoreNodeInfo, since the archive date and restorable flag are
     * read from it and the principal root's container is added beneath it.
     */
    private final DefaultMutableTreeNode archiveRoot;

    /**
     * Fixed at construction: true when the root's RestoreNodeInfo reports isArchivedDate() as
     * false.
     */
    private final boolean restoreable;

    /**
     * A root, but NOT the agent restore node, it's the first child of the agent restore node, the agent restore node
     * contains the archive metdata
     */
    private PluginRstNode<E> principalRoot = null;

    /**
     * Index database opened by the resource iterator and the only value compared by equals and
     * hashCode.
     */
    private final String archiveDbPath;

    /**
     * May be null and can be replaced through setDetailPaneRenderer.
     */
    private NodeDetailPaneRenderer detailPaneRenderer;

    /**
     * Maps a node's data object to the identifier handed to each PluginRstNode in createNode.
     */
    private final Transform<E, String> suidProvider;

    private final SelectionPreferenceStore<PluginRstNode<E>> nodeSelections = new SelectionPreferenceStore<PluginRstNode<E>>();

    /**
     * Resource-level selection stores keyed by node; the shared check callback removes a node's
     * entry when that node becomes unchecked.
     */
    private Map<PluginRstNode<?>, SelectionPreferenceStore<String>> nodeRezSelections = new HashMap<PluginRstNode<?>, SelectionPreferenceStore<String>>();

    private SelectionPreferenceStore<String> lastNodeRezSelections = null;

    /**
     * One callback instance shared by every node built through createNode.
     */
    private Operation<PluginRstNode<E>> onCheckedChange;

    /**
     * @param archiveRoot
     *            - non-null, must carry an archive date
     * @param archiveDbPath
     *            - non-empty
     * @param detailPaneRenderer
     *            - null ok
     * @param suidProvider
     *            - non-null
     */
    public AbstractPluginRst(
            DefaultMutableTreeNode archiveRoot, String archiveDbPath,
            NodeDetailPaneRenderer detailPaneRenderer, Transform<E, String> suidProvider)
    {
        if (archiveRoot == null)
            throw new ArgumentNullException("archiveRoot");
        if (suidProvider == null)
            throw new ArgumentNullException("suidObtainer");
        if (!StringUtils.hasText(archiveDbPath))
            throw new IllegalArgumentException("Archive DB path can not be empty");
        // Both fields are assigned before getArchiveDate runs, because that method reads the date
        // through archiveRoot's RestoreNodeInfo.
        this.archiveRoot = archiveRoot;
        this.archiveDbPath = archiveDbPath;
        if (getArchiveDate() == null)
            throw new IllegalArgumentException("Supplied Archive Root must have an associated archive date.");
        this.restoreable = !restoreInfo(archiveRoot).isArchivedDate();
        this.detailPaneRenderer = detailPaneRenderer;
        this.suidProvider = suidProvider;
        // Unchecking a node first discards its resource selections and then runs the overridable
        // hook with the node's primary-select flag; any exception is shown in an error box and not
        // passed back to the node.
        this.onCheckedChange = new Operation<PluginRstNode<E>>()
                {
                    @Override
                    public void perform(PluginRstNode<E> input)
                    {
                        try {
                            if (!input.isChecked()) {
                                nodeRezSelections.remove(input);
                            }
                            AbstractPluginRst.this
                                    .onCheckedChange(input, input.isPrimarySelect());
                        } catch (Exception e) {
                            Shortcuts.$errBox("Error: " + e.getMessage(), null);
                        }
                    }
            };
    }

    public void setDetailPaneRenderer(NodeDetailPaneRenderer detailPaneRenderer)
    {
        this.detailPaneRenderer = detailPaneRenderer;
    }

    /**
     * Parses the path with IdxPathElement.stackRootTop and passes both the stack and the original
     * string to the subclass overload.
     */
    public final PluginRstNode<E> addNodeForIndexPath(String path, byte[] metadata)
    {
        Stack<IdxPathElement> elements = IdxPathElement.stackRootTop(path);
        return addNodeForIndexPath(elements, path, metadata);
    }

    /**
     * Subclass hook that maps the parsed path elements to nodes in this tree; it also receives the
     * unparsed index path and its metadata bytes.
     */
    public abstract PluginRstNode<E> addNodeForIndexPath(Stack<IdxPathElement> path, String indexPath, byte[] metadata);

    /**
     * Empty by default; the shared check callback calls it after any resource-selection cleanup.
     */
    public void onCheckedChange(PluginRstNode<E> node, boolean isPrimary)
    {
    }

    @Override
    public final int compareTo(AbstractPluginRst<E> o)
    {
        return getArchiveDate().compareTo(o.getArchiveDate());
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof AbstractPluginRst<?>))
            return false;
        AbstractPluginRst<E> x = Cast.uncheckedConvert(obj);
        return this.getArchiveDbPath().equals(x.getArchiveDbPath());
    }

    @Override
    public final int hashCode()
    {
        // Consistent with equals: based on the archive DB path alone.
        return this.getArchiveDbPath().hashCode();
    }

    @Override
    public String toString()
    {
        return String.format("Plugin restore archive %s in %s", getArchiveDate(), getArchiveDbPath());
    }

    /**
     * Returns the same renderer for every node; subclasses can override to vary it per node.
     */
    public NodeDetailPaneRenderer getDetailPaneRenderer(PluginRstNode<E> node)
    {
        return this.detailPaneRenderer;
    }

    public final Date getArchiveDate()
    {
        // Cloning means changes to the returned Date do not reach the instance returned by
        // RestoreNodeInfo.getDate.
        return (Date) restoreInfo(this.archiveRoot).getDate().clone();
    }

    public final DefaultMutableTreeNode getArchiveRoot()
    {
        return archiveRoot;
    }

    public final String getArchiveDbPath()
    {
        return this.archiveDbPath;
    }

    public final boolean isRestoreable()
    {
        return this.restoreable;
    }

    private static RestoreNodeInfo restoreInfo(DefaultMutableTreeNode node)
    {
        // A null node yields null; a user object that is not a RestoreNodeInfo fails the cast with
        // ClassCastException.
        return node == null ? null : (RestoreNodeInfo) node.getUserObject();
    }

    public final IterableI<PluginRstNode<E>> getChildrenOf(DefaultMutableTreeNode parent)
    {
        // Each child's user object is taken to be a PluginRstNode; the unchecked conversion does
        // not filter out other types.
        return Itq.from(parent.children())
                .cast(DefaultMutableTreeNode.class)
                .select(new Transform<DefaultMutableTreeNode, PluginRstNode<E>>()
                {
                    @Override
                    public PluginRstNode<E> transform(DefaultMutableTreeNode input)
                    {
                        return (PluginRstNode<E>) Cast.uncheckedConvert(input.getUserObject());
                    }
                });
    }

    public final IterableI<PluginRstNode<E>> getChildrenOf(PluginRstNode<E> parent)
    {
        // Same projection as the overload above, starting from the node's own Swing container.
        return Itq.from(parent.getContainer().children())
                .cast(DefaultMutableTreeNode.class)
                .select(new Transform<DefaultMutableTreeNode, PluginRstNode<E>>()
                {
                    @Override
                    public PluginRstNode<E> transform(DefaultMutableTreeNode input)
                    {
                        return (PluginRstNode<E>) Cast.uncheckedConvert(input.getUserObject());
                    }
                });
    }

    /**
     * given a node in the tree, does it have a inclusion among it's immediate and eventual children?
     * 
     * @param node
     * @return true if the constraint is satisfied
     */
    public final boolean hasInclusionInSubtree(PluginRstNode<E> node)
    {
        // A checked node satisfies the test at once without scanning any selections.
        if (node.isChecked())
            return true;
        // Walks each included node up its parent chain and matches by identity; for example, with
        // /a/b/c included and node /a, the walk c, b, a reaches node and returns true.
        if (!this.getNodeSelections().isRedundant()) {
            // effectively are there any selections under this enclosing location?
            for (final PluginRstNode<E> includedRes : Shortcuts.$$(this.getNodeSelections().getIncludedResources())) {
                for (PluginRstNode<E> n = includedRes; n != null; n = n.getParent()) {
                    if (n == node)
                        return true;
                }
            }
        }
        // Resource-level stores count only when non-redundant with at least one included resource;
        // their owning node is then walked upward like the node selections.
        for (Map.Entry<PluginRstNode<?>, SelectionPreferenceStore<String>> e : this.nodeRezSelections.entrySet()) {
            SelectionPreferenceStore<String> store = e.getValue();
            if (!store.isRedundant() && store.getIncludedResources().hasNext()) {
                // effectively are there any selections under this enclosing location?
                for (PluginRstNode<?> n = e.getKey(); n != null; n = n.getParent()) {
                    if (n == node)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public final PluginRstNode<E> getRoot()
    {
        return principalRoot;
    }

    public final void setRoot(PluginRstNode<E> root)
    {
        // Only the first non-null root is accepted and later calls are ignored, so the container
        // is added to archiveRoot at most once through this method.
        if (root != null && this.principalRoot == null) {
            this.principalRoot = root;
            this.archiveRoot.add(this.principalRoot.getContainer());
        }
    }

    @Override
    public boolean canHaveChildren(PluginRstNode<E> node)
    {
        return true;
    }

    @Override
    public PluginRstNode<E> getChild(PluginRstNode<E> parent, String childSuid)
    {
        // Linear scan over the parent's children comparing suids; a null childSuid throws
        // NullPointerException once a child exists.
        for (PluginRstNode<E> child : this.getChildrenOf(parent)) {
            if (childSuid.equals(getSuid(child)))
                return child;
        }
        return null;
    }

    @Override
    public Iterator<PluginRstNode<E>> getChildIterator(PluginRstNode<E> parent)
    {
        return this.getChildrenOf(parent).iterator();
    }

    @Override
    public String getSuid(PluginRstNode<E> node)
    {
        // DefaultMutableTreeNode.toString returns its user object's string form, so the lookup id
        // follows that object's toString rather than calling suidProvider.
        return node.getContainer().toString();
    }

    public final PluginRstNode<E> createNode(E data)
    {
        // Every node shares this tree and the one check callback, and its suid comes from
        // suidProvider at creation time.
        return new PluginRstNode<E>(data, this.suidProvider.transform(data), this, this.onCheckedChange);
    }

    public <T> IterableI<T> queryNodeResources(PluginRstNode<E> node, final Transform<IndexRowEntryI, T> daoXform)
    {
        if (daoXform == null)
            throw new ArgumentNullException("daoXform");
        // Passes false for sub-locations, so only rows directly at the node's location are
        // returned; nothing is read until the result is iterated.
        return Itq.from(getIndexRowEntryIterable(node.getDirId(), node.getPath(), false)).select(daoXform);
    }

    private IterableI<IndexRowEntryI> getIndexRowEntryIterable(final DirectoryId locationId,
            final String locationPath, final boolean includeSubLocations)
    {
        // Lazily opens the index model on first access and closes it once the rows are exhausted,
        // or on finalization if iteration stops early.
        return Itq.from(new Iterator<IndexRowEntryI>()
        {
            // Opened on the first hasNext or next call and set back to null once closed.
            private IndexModel model;

            private IndexRowEntryIteratorI delegate;

            // Once set, hasNext answers false without touching the index again, so a closed model
            // is never reopened.
            private boolean exhausted;

            @Override
            public boolean hasNext()
            {
                if (this.exhausted)
                    return false;
                // The first call opens the model and the row iterator through getDelegate.
                boolean more = this.getDelegate().hasNext();
                if (!more) {
                    this.exhausted = true;
                    // Resources are released as soon as the last row has been seen, so a full
                    // iteration leaves nothing open.
                    this.closeResources();
                }
                return more;
            }

            @Override
            public IndexRowEntryI next()
            {
                if (this.exhausted)
                    throw new NoSuchElementException();
                // A next call made before any hasNext also opens the model through getDelegate.
                return (IndexRowEntryI) this.getDelegate().next();
            }

            private void closeResources()
            {
                try {
                    if (this.delegate != null) {
                        this.delegate.close();
                    }
                    if (this.model != null) {
                        this.model.close();
                    }
                } catch (Exception e) {
                    log4j.warn("Exception", e);
                } finally {
                    // References are cleared in finally so that finalize later finds nothing left
                    // to close, even if closing threw.
                    this.delegate = null;
                    this.model = null;
                }
            }

            private IndexRowEntryIteratorI getDelegate()
            {
                if (this.model == null) {
                    this.model = Manager.getInstance().getCoreFactory().getIndexModel();
                    try {
                        model.open(AbstractPluginRst.this.getArchiveDbPath());
                    } catch (IndexException e) {
                        log4j.warn("Exception", e);
                        // Resetting to null makes a later call attempt the open again instead of
                        // querying a model that failed to open.
                        model = null;
                        throw new IllegalStateException(String.format(
                                "Unable to open index model for archive %s: %s", AbstractPluginRst.this,
                                e.getMessage()));
                    }
                }
                if (this.delegate == null) {
                    try {
                        // The row iterator is created only after the model is open, scoped to the
                        // captured location id, path and sub-location flag.
                        IndexStateOpened idx = this.model.queryStateOperations(IndexStateOpened.class);
                        this.delegate = idx.getIndexRowEntryIterator(locationId, locationPath, includeSubLocations);
                    } catch (IndexException e) {
                        log4j.warn("Exception", e);
                        throw new IllegalStateException(String.format(
                                "Unable to get index model iterator for archive %s: %s", AbstractPluginRst.this,
                                e.getMessage()));
                    }
                }
                return this.delegate;
            }

            @Override
            @SuppressWarnings("unused")
            protected void finalize() throws Throwable
            {
                // After normal exhaustion both fields are already null, so finalize only closes
                // resources when iteration stopped early.
                try {
                    if (this.delegate != null) {
                        this.delegate.close();
                    }
                    if (this.model != null) {
                        this.model.close();
                    }
                } catch (Exception e) {
                    log4j.warn("Exception", e);
                }
                super.finalize();
            }

            @Override
            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    public Iterator<PluginRstNode<E>> getPreOrderSelectionIterator()
    {
        // Yields the checked nodes in pre-order from the principal root; unlike getRestoreSet it
        // sets no descend condition.
        return PreOrderIterator.of(this)
                .setStartNode(this.getRoot())
                .setYieldCondition(new Transform<PluginRstNode<E>, Boolean>()
                {
                    @Override
                    public Boolean transform(PluginRstNode<E> input)
                    {
                        return input.isChecked();
                    }
                })
                .build();
    }

    public boolean hasAtLeastOneInclusion()
    {
        // Needs setRoot to have run first: a null root reaches node.isChecked in
        // hasInclusionInSubtree and throws NullPointerException.
        return this.hasInclusionInSubtree(this.getRoot());
    }

    public final SelectionPreferenceStore<PluginRstNode<E>> getNodeSelections()
    {
        return this.nodeSelections;
    }

    public final SelectionPreferenceStore<String> getNodeRezSelections(PluginRstNode<?> node)
    {
        if (this.lastNodeRezSelections != null && !this.lastNodeRezSelections.isRedundant()) {
            this.nodeRezSelections.remove(this.lastNodeRezSelections);
        }
        // Returns the node's existing store, or creates an empty one, registers it for the node
        // and records it as lastNodeRezSelections.
        SelectionPreferenceStore<String> n = nodeRezSelections.get(node);
        if (n == null) {
            n = this.lastNodeRezSelections = new SelectionPreferenceStore<String>();
            this.nodeRezSelections.put(node, n);
        }
        return n;
    }

    public final Iterator<PluginRstNode<E>> getRestoreSet()
    {
        // Pre-order walk from the principal root that yields checked nodes and descends only where
        // hasInclusionInSubtree holds, so a branch with no checked node and no selections below is
        // skipped without visiting its children.
        return PreOrderIterator.of(this)
                .setStartNode(this.getRoot())
                .setYieldCondition(new Transform<PluginRstNode<E>, Boolean>()
                {
                    @Override
                    public Boolean transform(PluginRstNode<E> input)
                    {
                        return input.isChecked();
                    }
                })
                .setDescendCondition(new Transform<PluginRstNode<E>, Boolean>()
                {
                    @Override
                    public Boolean transform(PluginRstNode<E> input)
                    {
                        return AbstractPluginRst.this.hasInclusionInSubtree(input);
                    }
                })
                .build();
    }
}
