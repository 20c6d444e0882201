/*
 * Names the kinds of meta data and parses them from text.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.text.StringUtils;

import org.apache.log4j.Logger;

public enum MetaDataType {

    XUML,
    GLADE;
    
    /**
     * Blank text gives the default. Otherwise case and surrounding spaces are ignored, so " glade
     * " gives GLADE, and an unknown name is logged and also yields the default.
     */
    public static MetaDataType parse(String text, final MetaDataType defaultType) {
        if (StringUtils.hasText(text) == false) return defaultType;
        try {
            return valueOf(text.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            Logger.getLogger(MetaDataType.class).error("\"" + text + "\" is not a valid meta data type");
            return defaultType;
        }
    }
    
    /**
     * XUML is the default for blank or unknown text.
     */
    public static MetaDataType parse(String text) {
        return parse(text, XUML);
    }
}
