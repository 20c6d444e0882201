/*
 * Base class for tree-style plugins, supplying default behaviour that subclasses override as
 * needed. init first calls the context-based init, then registers a listener that reacts only to
 * pluginAddFiles events for nodes whose plugin id equals this plugin's hex UID; those events run
 * indexResources with a DefaultPluginIndexer wrapping the event's indexing handle. stop
 * unregisters that listener. An XML selection is applied by converting the DOM element to nanoxml
 * and passing it as a type-1 ContextEvent to the plugin itself, which works only if the plugin is
 * a RunContextListener. performRequest sends URL-style requests to an optional NodeSvrDispatcher.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.indexing.PluginIndexingHandle;
import com.jalvelio.agentframework.plugin.AbstractPlugin;
import com.jalvelio.agentframework.plugin.PluginException;
import com.jalvelio.agentframework.selection.ContextEvent;
import com.jalvelio.agentframework.selection.MetaDataType;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.nodes.XmlNodeSelector;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.xml.XmlUtil;

import java.net.URL;
import java.util.jar.Manifest;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import net.n3.nanoxml.IXMLElement;

import org.apache.log4j.Logger;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class AbstractTreePlugin<T extends TreeNode> extends AbstractPlugin implements TreePlugin<T> {

	private static Logger log4j = Logger.getLogger(AbstractTreePlugin.class);

	/**
	 * Listener for relevant context events
	 */
	private RunContextListener<com.jalvelio.agentframework.gui.PluginNode> contextListener;

	/**
	 * Optional; while it is null, performRequest throws instead of dispatching.
	 */
	private NodeSvrDispatcher nodeSvrDispatcher;



	protected AbstractTreePlugin(final Manifest manifest, final String uid) {
		super(manifest, uid);
	}

	public void setNodeSvrDispatcher(final NodeSvrDispatcher nodeSvrDispatcher) {
		this.nodeSvrDispatcher = nodeSvrDispatcher;
	}

	/**
	 * Both restore-node handlers throw by default, so plugins that support restore must override
	 * them.
	 */
	public PluginRestoreNode handleRestoreNode(final String plugnode, final DefaultMutableTreeNode root, final String path, final byte[] ptr) {
		throw new UnsupportedOperationException("Not implemented by plugin");
	}

	@Override
	public PluginRestoreNode handleRestoreNode(final String plugnode, final DefaultMutableTreeNode root, final String path) {
		throw new UnsupportedOperationException("Not implemented by plugin");
	}

	@Override
	public void init() throws PluginException {
		init(Manager.getInstance().getContext());

		// The listener is kept in a field so that stop can remove this same instance.
		Manager.getInstance().getContext().addContextListener(contextListener = new RunContextListener<com.jalvelio.agentframework.gui.PluginNode>() {
			@Override
			public void contextEvent(final ContextEvent evt) {
				// not used
			}

			@Override
			public void pluginUpdateRestorePopup(final DefaultMutableTreeNode plugNodeTreeNode, final JPopupMenu popup) {
				// not used
			}

			@Override
			public void pluginAddFiles(final ContextEvent evt, final com.jalvelio.agentframework.gui.PluginNode node) throws IndexException {
				if (node == null) {
					return;
				}

				final String nodeId = node.getPluginId();
				final String pluginId = AbstractTreePlugin.this.getHexUID();
				// Events for other plugins' nodes are ignored.
				if (!pluginId.equals(nodeId)) {
					return;
				}

				// The event source must be a PluginIndexingHandle, or this cast throws.
				final PluginIndexingHandle indexer = (PluginIndexingHandle) evt.getSource();
				AbstractTreePlugin.this.indexResources(new DefaultPluginIndexer(indexer, AbstractTreePlugin.this));
			}
		});
	}

	@Override
	public void stop() {
		if (contextListener != null) {
			Manager.getInstance().getContext().removeContextListener(contextListener);
		}
	}

	/**
	 * Indexes nothing by default; subclasses add their resources through the given indexer.
	 */
	protected void indexResources(final PluginIndexer indexer) throws IndexException {
	}

	/**
	 * Returns the node name trimmed, or null when it has no text.
	 */
	protected String getElementType(final Node element) {
		final String result = element.getNodeName();
		if (StringUtils.hasText(result)) {
			return result.trim();
		} else {
			return null;
		}
	}

	/**
	 * Returns the trimmed name attribute, or null for nodes without attributes or with a missing
	 * or blank name.
	 */
	protected String getElementName(final Node element) {
		final NamedNodeMap attribs = element.getAttributes();
		if (attribs == null) {
			return null;
		}

		final Node attrib = attribs.getNamedItem("name");
		final String result = attrib != null ? attrib.getNodeValue() : null;
		if (StringUtils.hasText(result)) {
			return result.trim();
		} else {
			return null;
		}
	}

	protected Element createChildElement(final Document document, final Element parent, final String elementType, final String elementName) {
		// Both values are required. The type names the element and the name is stored in its
		// "name" attribute. The new element is attached to the parent before it is returned.
		if (elementType == null || elementName == null) {
			throw new IllegalArgumentException("Both element type and element name must be specified");
		}

		final Element result = document.createElement(elementType);
		result.setAttribute("name", elementName);
		parent.appendChild(result);
		return result;
	}

	/**
	 * Writes nothing by default.
	 */
	@Override
	public void getXmlSelection(final SelectionNode pluginRootNode, final Document document, final Element pluginElement, final XmlNodeSelector selector) {
	}

	@Override
	public void applyXmlSelection(final SelectionNode appRootNode, final Element node, final XmlNodeSelector selector) {
		// Modifies the caller's DOM element: a missing or blank pluginid is filled from the id
		// attribute before conversion.
		if (!StringUtils.hasText(node.getAttribute("pluginid"))) {
			node.setAttribute("pluginid", node.getAttribute("id"));
		}
		final IXMLElement nanoNode = XmlUtil.convertToNanoXML(node);
		// The nanoxml copy is the event source and 1 is the event type; the app root node is
		// passed along with them.
		final ContextEvent event = new ContextEvent(nanoNode, 1, appRootNode);
		if (this instanceof RunContextListener) {
			((RunContextListener) this).contextEvent(event);
		} else {
			AbstractTreePlugin.log4j.warn(getClass().getName()+": XML node found in backup set, but class does not implement "+XmlNodeSelector.class.getName()+" or override applyXmlNode()");
		}
	}

	/**
	 * Both metadata and data lookups go straight to the SelectionNode.
	 */
	@Override
	public String getNodeMetaData(final SelectionNode node, final MetaDataType preferredType) {
		return node.getNodeMetaData(preferredType);
	}

	@Override
	public String getNodeData(final SelectionNode node) {
		return node.getNodeData();
	}

	@Override
	public String performRequest(final SelectionNode node, final String request) throws Exception {
		if (nodeSvrDispatcher != null) {
			try {
				// The request must parse as a URL. Its path is split on "/", so a path /a/b with
				// query x=1 calls dispatch(node, "a", "b", "x=1"); a path with fewer than two
				// segments fails on the array index.
				final URL url = new URL(request);
				final String[] path = url.getPath().split("/");
				return nodeSvrDispatcher.dispatch(node, path[1], path[2], url.getQuery());
			} catch (final Exception e) {
				AbstractTreePlugin.log4j.warn("Exception",e);
				// Any failure, including parsing or dispatch errors, becomes a JSON reply with ok
				// set to false and the exception message, instead of propagating.
				return new JSONStringer().object().key("ok").value(false).key("message").value(e.getMessage()).endObject().toString();
			}
		} else {
			throw new Exception(getClass().getName()+".performRequest(SelectionNode,String) not implemented");
		}
	}

	@Override
	public SelectionNode createRootNode(final SelectionNode parent) {
		return null;
	}

	@Override
	public boolean allowAdaptExtractPath() {
		return true;
	}

	@Override
	public boolean ignoreSizeDuringIdxDiff(final String path, final String originalPath) {
		return false;
	}

	@Override
	public void dropNodeCache(final SelectionNode node) {
		/* do  nothing */
	}

	@Override
	public long getNodeScanTimeoutMs() {
		// Default node scan timeout of 60000 ms, which is 60 seconds.
		return 60000;
	}

	@Override
	public boolean supportMultipleBackupSets() {
		return true;
	}
}
