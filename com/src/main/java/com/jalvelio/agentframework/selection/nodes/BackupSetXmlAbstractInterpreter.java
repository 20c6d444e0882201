package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Base for element interpreters. The flags given here, together with the factory's defaults, are
 * added to every node interpreted below this element.
 */
public abstract class BackupSetXmlAbstractInterpreter implements BackupSetXmlInterpreter {
    private static final Logger log = Logger.getLogger(BackupSetXmlAbstractInterpreter.class);

    private final String elementName;
    private final InterpreterFactory factory;
    protected final NodeFactory nodeFactory = NodeFactory.getInstance();
    protected final EnumSet<NodeFlag> attributes = EnumSet.noneOf(NodeFlag.class);
    protected Set<NodeFlag> inheritable;

    protected BackupSetXmlAbstractInterpreter(InterpreterFactory factory, String elementName, NodeFlag... attributes) {
        this.factory = factory;
        this.elementName = elementName;

        if (attributes != null) {
            Collections.addAll(this.attributes, attributes);
        }
        // Factory defaults are added after the explicit flags. Because this is an EnumSet,
        // duplicates collapse.
        NodeFlag[] defaultAttributes = factory.getDefaultAttributes();
        if (defaultAttributes != null) {
            Collections.addAll(this.attributes, defaultAttributes);
        }
    }

    public String getElementName() {
        return elementName;
    }

    protected BackupSetXmlInterpreter getInterpreter(String elementName) {
        // The lookup key is trimmed and lower-cased, so " Folder" and "folder" resolve to the same
        // interpreter. An unknown name throws.
        BackupSetXmlInterpreter result = factory.get(elementName.trim().toLowerCase());
        if (result == null) {
            throw new IllegalStateException("No interpreter found for element type " + elementName);
        }
        return result;
    }

    protected Set<NodeFlag> getInheritableAttributes() {
        // Computed once and cached. Flags added later through addAttribute are not picked up after
        // the first call.
        if (inheritable == null) {
            inheritable = NodeFlag.getSourceFlags(attributes);
        }
        return inheritable;
    }

    /**
     * Getting attributes for a node, may be used to assist with searches for nodes
     * of a given type/style
     *
     * @param parent the xml node
     * @return a map of attributes, name and value
     */
    protected Map<String, String> getNodeAttributes(Node parent) {
        return SelectionUtils.getNodeAttributes(parent);
    }

    /**
     * Interprets all the child nodes of the given element. Plugin and schedule
     * nodes found under a computer node are added to that computer node's parent.
     *
     * @param parentNode    the parent selection node
     * @param parentElement the corresponding parent element in the xml tree that goes with the selection node
     * @return a collection of created child nodes, null if the element has no children.
     */
    protected Collection<SelectionNode> interpretChildren(SelectionNode parentNode, Node parentElement) {
        // Null only when the element has no child nodes at all. An element holding only text or
        // comments gives an empty collection.
        Node child = parentElement.getFirstChild();
        if (child == null) {
            return null;
        }

        Set<NodeFlag> attribs = getInheritableAttributes();

        ArrayList<SelectionNode> result = new ArrayList<SelectionNode>(10);

        while (child != null) {
            // Each child is handled in its own try, so an unknown or failing element is logged and
            // skipped while its siblings are still read.
            try {

                switch (child.getNodeType()) {
                    case Node.TEXT_NODE:
                        break;
                    case Node.COMMENT_NODE:
                        break;
                    default: {
                        String name = child.getNodeName().intern();
                        BackupSetXmlInterpreter interpreter = getInterpreter(name);
                        SelectionNode chnode = interpreter.interpret(parentNode, child);
                        if (chnode != null) {
                            // Attributes set at the top of the tree should be inherited for descendents
                            chnode.getAttributes().addAll(attribs);

                            // Move a plugin entry or schedule node found under a computer node
                            // onto the computer node's parent
                            boolean isPluginRoot = chnode instanceof PluginRootNode;
                            boolean isScheduleNode = chnode instanceof ScheduleNode;
                            boolean isParentComputerNode = parentNode instanceof ComputerNode;
                            // If the computer node has no parent, the moved node is returned with
                            // the other children instead.
                            if ((isPluginRoot || isScheduleNode) && isParentComputerNode) {
                                SelectionNode tmp = parentNode.getParent();
                                if (tmp != null) {
                                    tmp.addChildren(chnode);
                                } else {
                                    result.add(chnode);
                                }
                            } else {
                                // An interpreter may hand back the parent itself; it is never
                                // added as its own child.
                                if (chnode != parentNode) {
                                    result.add(chnode);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                log.error("Error interpreting backup set node: " + e.getMessage(), e);
            }

            child = child.getNextSibling();
        }

        result.trimToSize();
        return result;
    }

    @Override
    public void addAttribute(NodeFlag attribute) {
        attributes.add(attribute);
    }

    protected void debug(String msg) {
        log.debug(msg);
    }

    protected void info(String msg) {
        log.info(msg);
    }

    protected void error(String msg, Throwable exc) {
        log.error(msg, exc);
    }
}
