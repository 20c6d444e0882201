package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetIdUtils;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;

import java.text.ParseException;

import org.apache.log4j.Logger;

/**
 * Converts a BackupSetId to and from its stream() string.
 */
public class BackupSetIDConverter extends XmlRpcTypeConverter<BackupSetId, String> {

    public BackupSetIDConverter() {
        super(BackupSetId.class);
    }

    /**
     * Create a backup set id from string.
     * Note: If string could not be parsed, a null value will be returned.
     *
     * @param value The string serialization of backup set id.
     * @return The backup set id.
     */
    @Override
    public BackupSetId backConvert(final String value) {
        try {
            return BackupSetIdUtils.parse(value);
        } catch (ParseException e) {
            // Logged instead of thrown, because backConvert declares no checked exception.
            Logger.getLogger(BackupSetIDConverter.class).error("Failed parsing backup set id.", e);
            return null;
        }
    }

    /**
     * Create a string serialization of backup set id.
     *
     * @param value The backup set id to convert.
     * @return The serialization.
     */
    @Override
    public String convert(final BackupSetId value) {
        // Null is sent as an empty string, not as null.
        return (value != null) ? value.stream() : "";
    }
}
