/*
 * An event with an integer id (the constants give 0, 1 and 2), an optional backup set, an optional
 * source node, and an event source. That source can be read as a NanoXML element or a DOM element,
 * converting through XmlUtil when it is held in the other form.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.xml.XmlUtil;

import java.util.EventObject;

import net.n3.nanoxml.IXMLElement;

import org.w3c.dom.Element;

public class ContextEvent extends EventObject {

    public static final int SELECTION_MODEL_ROOT_CHILDREN = 0;

    public static final int SELECTION_MODEL_PLUGIN_NODE_LOADING = 1;

    public static final int SELECTION_MODEL_ADD_FILES = 2;

    private final int id;

    private final BackupSetI backupSet;

    private final SelectionNode rootNode;

    public ContextEvent(Object source, int id, BackupSetI backupSet, SelectionNode rootNode) {
        super(source);
        this.backupSet = backupSet;
        this.rootNode = rootNode;
        this.id = id;
    }

    /**
     * The backup set is taken from the node, so a null node leaves both fields null.
     */
    public ContextEvent(Object source, int id, SelectionNode rootNode) {
        super(source);
        this.backupSet = (rootNode != null) ? rootNode.getBackupSet() : null;
        this.rootNode = rootNode;
        this.id = id;
    }

    /**
     * Leaves the source node null.
     */
    public ContextEvent(Object source, int id, BackupSetI backupSet) {
        this(source, id, backupSet, null);
    }

    public int getId() {
        return id;
    }

    public SelectionNode getSourceNode() {
        return rootNode;
    }

    /**
     * Returns the source itself when it already is an IXMLElement and converts a DOM Element on
     * each call. Any other source gives null.
     */
    public IXMLElement getSourceAsIXMLElement() {
        Object src = getSource();
        if (src == null)
            return null;

        if (src instanceof IXMLElement) {
            return (IXMLElement) src;
        } else if (src instanceof Element) {
            return XmlUtil.convertToNanoXML((Element) src);
        }
        return null;
    }

    /**
     * Mirror of getSourceAsIXMLElement: a DOM source is returned as is, a NanoXML source is
     * converted, and anything else gives null.
     */
    public Element getSourceAsElement() {
        Object src = getSource();
        if (src == null)
            return null;
        if (src instanceof Element) {
            return (Element) src;
        } else if (src instanceof IXMLElement) {
            return XmlUtil.convertToStandardXML((IXMLElement) src);
        }
        return null;
    }

    public BackupSetI getBackupSet() {
        return this.backupSet;
    }
}
