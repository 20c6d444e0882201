/*
 * Sends HourMinute values over XML-RPC as text, reading with HourMinute.valueOf and writing with
 * toString; convert needs a non-null value.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.util.type.HourMinute;

public class HourMinuteConverter extends XmlRpcTypeConverter<HourMinute, String>
{
    public HourMinuteConverter() {
        super(HourMinute.class);
    }

    @Override
    public HourMinute backConvert(String value) {
        return HourMinute.valueOf(value);
    }

    @Override
    public String convert(HourMinute value) {
        return value.toString();
    }
}
