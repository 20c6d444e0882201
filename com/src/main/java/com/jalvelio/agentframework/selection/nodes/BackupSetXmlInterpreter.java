package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionNode;

import org.w3c.dom.Node;

public interface BackupSetXmlInterpreter {
    /**
     * Interprets the element node for the given parent selection node
     *
     * @param parentNode the node the interpreter is taking
     * @param elementNode the node to interpret
     * @return the corresponding selection node, null if node could not
     *         be interpreted.
     */
    public SelectionNode interpret(SelectionNode parentNode, Node elementNode);

    /**
     * Adds a flag applied to the nodes this interpreter produces.
     */
    public void addAttribute(NodeFlag attribute);

}
