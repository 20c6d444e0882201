/*
 * Sends SelectionFlagSet values as text using SelectionFlagSet.parse and the plain stream form
 * with no transform; null is written as an empty string.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.agentframework.selection.SelectionFlagSet;

public class SelectionFlagSetConverter extends XmlRpcTypeConverter<SelectionFlagSet, String>
{
    public SelectionFlagSetConverter() {
        super(SelectionFlagSet.class);
    }

    @Override
    public SelectionFlagSet backConvert(String value) {
        return SelectionFlagSet.parse(value);
    }

    @Override
    public String convert(SelectionFlagSet value) {
        return value != null ? value.stream() : "";
    }
}
