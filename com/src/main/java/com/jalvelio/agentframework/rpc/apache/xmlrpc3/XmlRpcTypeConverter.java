/*
 * Bridges this framework's RpcTypeConverter with Apache XML-RPC's TypeConverter. Each instance
 * owns one inner adapter whose convert and backConvert forward to the subclass methods through
 * unchecked casts. The adapter's isConvertable accepts only instances of clazz. DEFAULT_CONVERTER
 * returns every value unchanged in both directions.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcTypeConverter;

import org.apache.xmlrpc.common.TypeConverter;

public abstract class XmlRpcTypeConverter<T, S> implements RpcTypeConverter<T, S> {

    protected final Class<T> clazz;
    private final TypeConverter xmlRpcTypeConverter = new TypeConverterAdapter();

    /**
     * The anonymous DEFAULT_CONVERTER below calls this constructor, so its clazz is Object.class
     * and it accepts any non-null object.
     */
    @SuppressWarnings("unused")
    private XmlRpcTypeConverter() {
        this((Class<T>) Object.class);
    }

    public XmlRpcTypeConverter(Class<T> pClass) {
        clazz = pClass;
    }

    public TypeConverter getXmlRpcTypeConverter() {
        return xmlRpcTypeConverter;
    }

    private class TypeConverterAdapter implements TypeConverter {

        @Override
        public Object backConvert(final Object object) {
            return XmlRpcTypeConverter.this.backConvert((S) object);
        }

        @Override
        public Object convert(final Object object) {
            return XmlRpcTypeConverter.this.convert((T) object);
        }

        /**
         * Class.isInstance is false for null, so a null value is never reported as convertable.
         */
        public boolean isConvertable(final Object object) {
            return clazz.isInstance(object);
        }
    }

    public static final XmlRpcTypeConverter DEFAULT_CONVERTER = new XmlRpcTypeConverter<Object, Object>() {

        @Override
        public Object backConvert(Object value) {
            return value;
        }

        @Override
        public Object convert(Object value) {
            return value;
        }
    };

}
