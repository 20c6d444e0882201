package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.SelectionNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Takes a specific class of backup set node and interprets/converts it into
 * an xml structure (an element). This type of object can be used to generate
 * xml for multiple backup sets by simply cycling the calls to generate.
 */
public interface BackupSetXmlGenerator {
    /**
     * Creates the object representation for the nodes given.
     *
     * @param element the node will need an element to add itself to
     * @param node   the node the generator is taking
     */
    public void generate(Element element, SelectionNode node);

    /**
     * The document this generator is creating nodes for
     *
     * @return the document
     */
    public Document getDocument();
}
