/*
 * Maps UUIDs to strings and back for XML-RPC. Both directions are handed to the Cast utility; the
 * class holds no state and adds no handling of its own.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.util.type.Cast;

import java.util.UUID;

/**
 *
 * This class converts UUIDs to and from strings.
 */

public class UuidConverter extends XmlRpcTypeConverter<UUID,String>
{

    public UuidConverter()
    {
        super(UUID.class);
    }

    @Override
    public UUID backConvert(String value)
    {
        return Cast.cast(value, UUID.class);
    }

    @Override
    public String convert(UUID guid)
    {
        return Cast.toString(guid);
    }
}
