/*
 * Sends PluginAction values as text using PluginAction.parse and stream. A parse failure is logged
 * and gives null, and a null action is written as an empty string.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.plugin.todeprecate.PluginAction;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;

import java.text.ParseException;

import org.apache.log4j.Logger;

public class PluginActionConverter extends XmlRpcTypeConverter<PluginAction, String>
{
    public PluginActionConverter() {
        super(PluginAction.class);
    }
    
    @Override
    public PluginAction backConvert(String value) {
        try {
            return PluginAction.parse(value);
        } catch(ParseException ex) {
            Logger.getLogger(PluginActionConverter.class).error("Failed to parse plugin action.", ex);
            return null;
        }
    }

    @Override
    public String convert(PluginAction value) {
        return value != null ? value.stream() : "";
    }
}
