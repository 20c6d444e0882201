package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.defaultsettings.AppDefaults;
import com.jalvelio.agentframework.defaultsettings.AppDefaultsI;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;

/**
 * Converts settings to and from the string produced by AppDefaults.stream.
 */
public class AppDefaultsConverter extends XmlRpcTypeConverter<AppDefaultsI, String> {

    public AppDefaultsConverter() {
        super(AppDefaultsI.class);
    }

    /**
     * Create an instance of AppDefaultsI from string.
     *
     * @param value The string serialization of default settings.
     * @return The resulting instance of AppDefaults
     */
    @Override
    public AppDefaultsI backConvert(final String value) {
        return AppDefaults.parse(value);
    }

    /**
     * Convert settings to string.
     *
     * @param value The settings to convert.
     * @return The string serialization of value, or null if null is passed.
     */
    @Override
    public String convert(final AppDefaultsI value) {
        // Null stays null rather than becoming an empty string.
        if (value == null)
            return null;

        // Only the properties are serialized, so nothing else in the instance survives the round
        // trip.
        return AppDefaults.stream(value.getProperties());
    }
}
