package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;

/**
 * Converts a BackupSetList to and from its stream() string. Errors from parse are not caught here.
 */
public class BackupSetListConverter extends XmlRpcTypeConverter<BackupSetList, String> {

    public BackupSetListConverter() {
        super(BackupSetList.class);
    }

    /**
     * Create a backup set list from string.
     *
     * @param value The string serialization of backup set list.
     * @return The backup set list.
     */
    @Override
    public BackupSetList backConvert(final String value) {
        return BackupSetList.parse(value);
    }

    /**
     * Create a string serialization of backup set list.
     *
     * @param value The BackupSetList to convert.
     * @return The serialization.
     */
    @Override
    public String convert(final BackupSetList value) {
        // Null is sent as an empty string, so the receiver passes "" to BackupSetList.parse.
        return (value != null) ? value.stream() : "";
    }
}
