package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginException;
import com.jalvelio.agentframework.selection.MetaDataType;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.nodes.XmlNodeSelector;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Plugin for tree types.
 * 
 * 
 * @param <T>
 *            - the tree node type
 */
public interface TreePlugin<T extends TreeNode> extends Plugin, IndexingPlugin, RestoreTreePlugin
{
    /**
     * Initialises the plugin with the run context.
     * 
     * @param runContext
     * @throws PluginException
     */
    public void init(RunContextI runContext) throws PluginException;

    /**
     * Decides for one resource locator below parentNode; the locator's meaning is known only to
     * the plugin, as PluginRestoreNode describes.
     */
    public boolean keepResourceInBackup(SelectionNode parentNode, String resourceLocator);

    /**
     * metaDataType chooses which kind of metadata comes back as text for node.
     */
    public String getNodeMetaData(SelectionNode node, MetaDataType metaDataType);

    public String getNodeData(SelectionNode node);

    public SelectionNode createRootNode(SelectionNode parent);

    /** no return, output to selectionFilterElement **/
    public void getXmlSelection(SelectionNode node, Document doc, Element selectionFilterElement,
            XmlNodeSelector xmlNodeFormatter);

    /**
     * Counterpart of getXmlSelection: reads the selection back from selectionFilterElement instead
     * of writing into it.
     */
    public void applyXmlSelection(SelectionNode node, Element selectionFilterElement, XmlNodeSelector xmlNodeFormatter);

    /**
     * Finds a child node below the given node.
     * 
     * @param node
     *            - the node to search under
     * @param nodeIds
     *            - the ids making up the path to the child
     * @param createSearch
     * @param caseInsensitive
     * @return the found node
     */
    public SelectionNode findChildNode(SelectionNode node, String[] nodeIds, boolean createSearch, boolean caseInsensitive);

    /**
     * Performs a possibly long running request on a node.
     * 
     * @param node
     * @param handlerCommand
     * @return String - null if ok, otherwise a line of user legible text. Can use HTML line breaks and HTML formatting
     *         if desired.
     * @throws Exception
     */
    public String performRequest(SelectionNode node, String handlerCommand) throws Exception;

    /**
     * On a request to the plugin, the plugin may choose to call this as the last activity before return in order to
     * clear any caches that make sense.
     * 
     * @param node
     */
    public void dropNodeCache(SelectionNode node);

    /**
     * Returned as a long, while PluginNode.startEnumerateChildren takes an int timeout, so a
     * caller passing this value on has to clamp anything above Integer.MAX_VALUE.
     */
    public long getNodeScanTimeoutMs();
}
