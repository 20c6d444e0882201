package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.agentframework.selection.BackupTreeNode;

import java.text.ParseException;

import org.apache.log4j.Logger;

/**
 * Converts a single BackupTreeNode with serialize() and BackupTreeNode.parse.
 */
public class BackupTreeNodeConverter extends XmlRpcTypeConverter<BackupTreeNode, String> {

    public BackupTreeNodeConverter() {
        super(BackupTreeNode.class);
    }

    /**
     * Create a BackupTreeNode from string. If string couldn't be parsed a null value is returned.
     *
     * @param value The string serialization of backup tree node
     * @return The backup tree node or null, if value equals null or couldn't parsed.
     */
    @Override
    public BackupTreeNode backConvert(final String value) {
        if (value == null)
            return null;

        // Input is trimmed first, so blank input returns null without calling the parser.
        String v = value.trim();
        if (v.length() == 0)
            return null;

        try {
            return BackupTreeNode.parse(v);
        } catch (ParseException e) {
            Logger.getLogger(BackupTreeNodeConverter.class).error("Failed to parse backup tree node.", e);
            return null;
        }
    }

    /**
     * Create a string serialization of backup tree node.
     *
     * @param value The backup tree node.
     * @return The serialization of backup tree node.
     */
    @Override
    public String convert(final BackupTreeNode value) {
        // Null stays null here, whereas the set converter turns a null set into "".
        if (value == null)
            return null;

        return value.serialize();
    }
}
