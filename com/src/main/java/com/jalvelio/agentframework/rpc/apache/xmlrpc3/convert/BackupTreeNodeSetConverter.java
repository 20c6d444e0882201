/*
 * Serializes a BackupTreeNodeSet to line-based text and parses it back. convert walks the nodes in
 * order. Whenever a node's parent differs from the previous node's parent, it first writes the
 * parent's ancestry: a "@@" line, then one "@"-prefixed line per ancestor from the root down. The
 * node itself follows as a plain line. backConvert reverses this with a single parent variable:
 * "@@" resets it to null, each "@" line becomes the new parent under the previous one, and any
 * other line becomes a result node under the current parent. Each node's text is its flags, '*',
 * its selection flags, '/', its encoded name and, for virtual nodes, "/@" plus the encoded peer
 * path.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.text.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class BackupTreeNodeSetConverter extends XmlRpcTypeConverter<BackupTreeNodeSet, String> {

    public BackupTreeNodeSetConverter() {
        super(BackupTreeNodeSet.class);
    }

    /**
     * A null peer path leaves the node as built. The node is returned so each switch case can
     * build and return in one expression.
     */
    private static BackupTreeNode setPeerPath(final BackupTreeNode node, final String peerPath) {
        if (peerPath != null) {
            node.setPeerPath(peerPath);
        }
        return node;
    }

    private BackupTreeNode backConvertNode(final BackupTreeNode parent, String source) {
        if (source == null)
            return null;

        // cut out node type
        int selpos = source.indexOf('*');
        // Flags are parsed only when text precedes '*'. With no '*', selpos is -1, attribs stays
        // null and the substring below keeps the whole line.
        final Set<NodeFlag> attribs = (selpos > 0) ? NodeFlag.parse(source.substring(0, selpos)) : null;
        final BackupTreeNodeType type = NodeFlag.getNodeTypeFlag(attribs);
        source = source.substring(selpos + 1);

        // cutout flags entry
        int pos = source.indexOf('/');
        final SelectionFlagSet sel = (pos > 0) ? SelectionFlagSet.parse(source.substring(0, pos)) : null;
        source = source.substring(Math.max(pos + 1, 0)).trim();
        // An empty name yields null. backConvert drops such leaf lines, but an "@" line that
        // yields null resets the parent to the root.
        if (source.length() == 0)
            return null;

        // handle peer path, if applicable.
        String peerPath = null;
        boolean decoded = false;
        // A peer path is split off only for nodes flagged VIRTUAL or COMPUTER. The "/@" position
        // is found in the encoded text, and then each half is decoded separately.
        if ((attribs != null) && (attribs.contains(NodeFlag.VIRTUAL) || attribs.contains(NodeFlag.COMPUTER))) {
            int ppos = source.indexOf("/@");
            // The index must be greater than 0, so a name before the "/@" is required.
            if (ppos > 0) {
                peerPath = StringUtils.decode(source.substring(ppos + 2));
                source = StringUtils.decode(source.substring(0, ppos));
                decoded = true;
            }
        }

        // unescape rest
        if (!decoded) {
            source = StringUtils.decode(source);
        }

        switch (type) {
            case SET:
            case COMPUTER:
                return setPeerPath(new BackupTreeNode(parent, type, source, sel, attribs), peerPath);
            case NETWORK: {
                // The decoded text holds the name and the object path joined by the first '*', as
                // convertNode writes them. For example, "srv*share" gives name "srv" and path
                // "share". A missing or leading '*' keeps the whole text as the name, with a null
                // path.
                final int ndx = source.indexOf('*');
                final String name = (ndx > 0) ? source.substring(0, ndx) : source;
                final String path = (ndx > 0) ? source.substring(ndx + 1) : null;
                BackupTreeNode result = new BackupTreeNode(parent, type, name, sel, attribs);
                result.setObjectPath(path);
                return setPeerPath(result, peerPath);
            }
            case VOLUME:
                // Volume names are normalized here and again in convertNode, so both directions
                // agree on the form of the name.
                return setPeerPath(new BackupTreeNode(parent, type, FileUtils.normalizeVolumeName(source), sel, attribs), peerPath);
            case FILE:
            case FOLDER:
                return setPeerPath(new BackupTreeNode(parent, type, source, sel, attribs), peerPath);
            case PLUGIN: {
                String id = null;
                // The plugin id follows the first '#'. For example, "plug#7" gives name "plug" and
                // id "7". Without a '#', the id stays null.
                pos = source.indexOf('#');
                if (pos >= 0) {
                    id = source.substring(pos + 1);
                    source = source.substring(0, pos);
                }
                return setPeerPath(new BackupTreeNode(parent, type, source, id, sel, attribs), peerPath);
            }
            case PLUGIN_NODE:
            case PLUGIN_ITEM:
                return setPeerPath(new BackupTreeNode(parent, type, source, sel, attribs), peerPath);
            case LOG:
                // LOG nodes drop any parsed selection flags and get null in their place.
                return setPeerPath(new BackupTreeNode(parent, type, source, null, null, attribs), peerPath);
            default:
                if (type != null) {
                    return setPeerPath(new BackupTreeNode(parent, type, source, null, null, attribs), peerPath);
                }
                return null;
        }
    }

    /**
     * A null node gives an empty string, which writeTreePath treats as nothing to write.
     */
    private String convertNode(final BackupTreeNode node) {
        if (node == null)
            return "";

        final StringBuilder result = new StringBuilder();

        NodeFlag.stream(node.getNodeType(), node.getAttributes(), result);
        result.append('*');
        final SelectionFlagSet sel = node.getSelectionFlagSets();
        if (sel != null) {
            result.append(sel.stream());
        }
        boolean appendPeerPath = false;
        // The '/' is written even when there are no selection flags. It is the separator
        // backConvertNode looks for, and at index 0 it yields a null selection.
        result.append("/");
        final String name = StringUtils.encode(node.getName());
        switch (node.getNodeType()) {
            case SET:
                result.append(name);
                break;
            case COMPUTER:
                result.append(name);
                appendPeerPath = false;
                break;
            case NETWORK:
                String url = node.getObjectPath();
                url = StringUtils.hasText(url) ? "*" + url : "";
                // The name and the "*path" suffix are encoded as one unit, so the '*' survives
                // decoding and can be split off again in backConvertNode.
                result.append(StringUtils.encode(node.getName() + url));
                break;
            case VOLUME:
                result.append(StringUtils.encode(FileUtils.normalizeVolumeName(node.getName())));
                break;
            case FILE:
            case FOLDER:
                result.append(name);
                break;
            case PLUGIN:
                result.append(name);
                result.append("#");
                // The id is appended after the encoded name, matching the '#' split in
                // backConvertNode.
                result.append(node.getID());
                break;
            case PLUGIN_NODE:
            case PLUGIN_ITEM:
                result.append(name);
                break;
            case LOG:
                result.append(name);
                break;
        }

        // append peer path for virtual nodes
        if (node.isVirtual() || appendPeerPath) {
            // The "/@" marker lets backConvertNode separate the peer path from the name.
            result.append("/@");
            result.append(StringUtils.encode(node.getPeerPath()));
        }

        return result.toString();
    }

    private void writeTreePath(final StringBuilder appendTo, final BackupTreeNode node) {
        if (node == null) {
            if (appendTo.length() > 0) {
                appendTo.append("\r\n");
            }
            appendTo.append("@@");
            return;
        }

        writeTreePath(appendTo, node.getParent());
        String text = convertNode(node);
        // A node that serializes to an empty string adds no "@" line, so the next ancestor line
        // attaches to the previous parent.
        if ((text == null) || (text.length() == 0))
            return;
        if (appendTo.length() > 0) {
            appendTo.append("\r\n");
        }
        appendTo.append("@");
        appendTo.append(text);
    }

    /**
     * Create a backup node set from string.
     *
     * @param value The string serialization of backup node.
     * @return The backup node set.
     */
    @Override
    public BackupTreeNodeSet backConvert(final String value) {
        if (value == null)
            return new BackupTreeNodeSet();

        if (value.length() == 0)
            return new BackupTreeNodeSet();

        final List<BackupTreeNode> result = new ArrayList<>();
        // readLine splits on CR, LF or CRLF, so the CRLF separators written by convert are
        // accepted, and so are bare line endings.
        final BufferedReader reader = new BufferedReader(new StringReader(value));
        try {
            String line;
            BackupTreeNode parent = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("@@")) {
                    parent = null;
                } else if (line.startsWith("@")) {
                    // Each "@" line becomes the parent of every following line until the next "@"
                    // or "@@" line.
                    parent = backConvertNode(parent, line.substring(1));
                } else {
                    BackupTreeNode node = backConvertNode(parent, line);
                    if (node != null)
                        result.add(node);
                }
            }
        } catch (final IOException ex) {
            Logger.getLogger(FileSetConverter.class.getName()).error("Unexpected IO exception", ex);
        }

        return new BackupTreeNodeSet(result);
    }

    /**
     * Create a string serialization of backup tree node set.
     *
     * @param value The backup tree node set.
     * @return The serialization.
     */
    @Override
    public String convert(BackupTreeNodeSet value) {
        // Both a null set and an empty set serialize to "", which backConvert reads back as an
        // empty set.
        if ((value == null) || (value.getNodes().length == 0))
            return "";

        BackupTreeNode currentParent = null;
        final StringBuilder result = new StringBuilder();
        for (final BackupTreeNode node : value.getNodes()) {
            if (node == null)
                continue;
            // Parents are compared by reference, and the full path is rewritten on every change.
            // Nodes under P, Q and then P again write P's path twice, so grouping nodes by parent
            // keeps the output shorter.
            if (currentParent != node.getParent()) {
                currentParent = node.getParent();
                writeTreePath(result, currentParent);
            }
            // CRLF goes only between lines, so the output has no trailing separator.
            if (result.length() > 0) {
                result.append("\r\n");
            }
            result.append(convertNode(node));
        }

        return result.toString();
    }
}
