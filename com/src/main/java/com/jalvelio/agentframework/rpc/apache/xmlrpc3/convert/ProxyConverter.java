/*
 * Sends Proxy values as text using Proxy.parse and stream. A parse failure is logged and gives a
 * new default Proxy, not null, while a null Proxy converts to null.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.util.net.Proxy;

import java.text.ParseException;

import org.apache.log4j.Logger;

public class ProxyConverter extends XmlRpcTypeConverter<Proxy, String>
{
    public ProxyConverter() {
        super(Proxy.class);
    }
    
    @Override
    public Proxy backConvert(String value) {
        try {
            return Proxy.parse(value);
        } catch(ParseException ex) {
            Logger.getLogger(ProxyConverter.class).error("Failed to parse proxy.", ex);
            return new Proxy();
        }
    }

    @Override
    public String convert(Proxy value) {
        if (value == null) return null;
        return value.stream();
    }
}
