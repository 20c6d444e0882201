package com.jalvelio.agentframework.plugin.todeprecate.rst;

import com.jalvelio.agentframework.plugin.todeprecate.NodeDetailPaneRenderer;
import com.jalvelio.agentframework.plugin.todeprecate.PluginRestoreNode;
import com.jalvelio.agentframework.selection.SelectionPreference;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public final class PluginRstNode<R> extends PluginRestoreNode {

    private final DefaultMutableTreeNode container;
    private final R resource;
    private AbstractPluginRst<R> tree;
    private Operation<PluginRstNode<R>> onCheckedChange;

    /** Creates a detached dummy node without tree or container */
    private PluginRstNode(R resource, String nodeName) {
        // An empty or blank name becomes "" for the superclass. Detached nodes have no container
        // or tree, so they are not part of any tree.
        super(StringUtils.hasText(nodeName) ? nodeName : "");
        this.container = null;
        this.resource = resource;
        this.onCheckedChange = null;
    }

    /** Package private constructor */
    PluginRstNode(R resource, String nodeName, AbstractPluginRst<R> tree, Operation<PluginRstNode<R>> onCheckedChange) {
        // The superclass call must come first, so the name is only validated after it; a blank
        // name still throws below.
        super(StringUtils.hasText(nodeName) ? nodeName : "");
        if(resource == null) throw new ArgumentNullException("resource");
        if(tree == null) throw new ArgumentNullException("tree");
        if(!StringUtils.hasText(nodeName)) throw new IllegalArgumentException("nodeText cannot be empty");

        // The container holds this node as its user object, which getChildIterator and getParent
        // read back to map Swing tree nodes to PluginRstNodes.
        this.container = new DefaultMutableTreeNode(this);
        this.resource = resource;
        this.tree = tree;
        this.onCheckedChange = onCheckedChange;
    }

    PluginRstNode<R> addChild(R resource, String labelText) {

        // A child created here shares its parent's tree and checked-change callback.
        PluginRstNode<R> ret = new PluginRstNode<R>(resource, labelText, tree, onCheckedChange);
        container.add(ret.container);
        return ret;
    }

    public PluginRstNode<R> addChild(PluginRstNode<R> child) {

        if(child == null) throw new ArgumentNullException("child");
        // Swing's add detaches the child's container from any previous parent before attaching it
        // here.
        container.add(child.container);
        return child;
    }

    public Iterator<PluginRstNode<R>> getChildIterator() {

        // Every child container is assumed to hold a PluginRstNode; the conversion is unchecked.
        return Itq.from(container.children()).cast(DefaultMutableTreeNode.class).
                select(new Transform<DefaultMutableTreeNode, PluginRstNode<R>>() {

                    @Override
                    public PluginRstNode<R> transform(DefaultMutableTreeNode input) {
                        return Cast.uncheckedConvert(input.getUserObject());
                    }
                }).iterator();
    }

    //properties
    public AbstractPluginRst<R> getTree() { return tree; }
    public R getResource() { return resource; }
    public DefaultMutableTreeNode getContainer() { return container; }

    //overrides
    @Override
    public NodeDetailPaneRenderer getNodeDetailPaneRenderer() {
        return tree.getDetailPaneRenderer(this);
    }

    @Override
    public void setSelected(boolean val) {

        super.setSelected(val);
        // Checking stores INCLUDE and unchecking stores NONE; this path never records EXCLUDE.
        tree.getNodeSelections().setPreference(this, val ? SelectionPreference.INCLUDE : SelectionPreference.NONE);
        // The callback runs after the preference is stored, so it sees the updated state.
        if(onCheckedChange != null)
            onCheckedChange.perform(this);
    }

    public PluginRstNode<R> getParent() {

        TreeNode t = getContainer().getParent();
        // The root node, or a node whose container was never added to a parent, has no parent and
        // yields null.
        if (!(t instanceof DefaultMutableTreeNode))
            return null;
        Object uo = ((DefaultMutableTreeNode) t).getUserObject();
        if (!(uo instanceof PluginRstNode<?>)) return null;

        return Cast.uncheckedConvert(uo);
    }

    /**
     * The resulting node has no tree, so getNodeDetailPaneRenderer and setSelected cannot be used
     * on it.
     */
    public static <T> PluginRstNode<T> createDetachedDummyNode(T resource, String name) {
        return new PluginRstNode<T>(resource,name);
    }
}
