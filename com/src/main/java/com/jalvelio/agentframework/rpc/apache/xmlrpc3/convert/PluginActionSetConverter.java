/*
 * Sends PluginActionSet values as text, reading with PluginActionSet.parse and writing with
 * stream; a null set is written as an empty string.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.plugin.todeprecate.PluginActionSet;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;

public class PluginActionSetConverter extends XmlRpcTypeConverter<PluginActionSet, String>
{
    public PluginActionSetConverter() {
        super(PluginActionSet.class);
    }
    
    @Override
    public PluginActionSet backConvert(String value) {
        return PluginActionSet.parse(value);
    }

    @Override
    public String convert(PluginActionSet value) {
        return value != null ? value.stream() : "";
    }
}
