package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.RpcTypeConverter;
import com.jalvelio.agentframework.rpc.RpcTypeConverterFactory;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;

import java.lang.reflect.Array;

/**
 * Serializes an array as one converted element per line, with each line ending in CRLF.
 */
public class ArrayConverter extends XmlRpcTypeConverter<Object[], String> {

    private final RpcTypeConverterFactory factory;
    private final RpcTypeConverter<Object, String> elementConverter;

    @SuppressWarnings("unchecked") // the cast in the constructor should be fine.
    public ArrayConverter(Class<Object[]> pClass, RpcTypeConverterFactory pFactory) {
        super(pClass);
        factory = pFactory;
        // backConvert always uses the converter for the declared component type. convert instead
        // looks up a converter per element's runtime class.
        elementConverter = (RpcTypeConverter<Object, String>) pFactory.getInstance(pClass.getComponentType());
    }

    @SuppressWarnings("unchecked") // We just delegate to the RpcTypeConverter here. The cast should be fine ..
    private String convertElement(Object element) {
        // Null elements, elements with no converter and null results all become an empty line,
        // which backConvert reads back as null.
        if (element == null)
            return "";
        Class<?> ec = element.getClass();
        RpcTypeConverter<?, ?> conv = factory.getInstance(ec);
        if (conv != null) {
            Object tmp = ((RpcTypeConverter<Object, Object>) conv).convert(element);
            if (tmp != null) {
                String stmp = tmp.toString();
                if (stmp != null)
                    return stmp;
            }
        }
        return "";
    }

    @Override
    public String convert(Object[] value) {
        // A null array is sent as an empty string, which backConvert reads back as an empty array.
        if (value == null)
            return "";

        StringBuilder result = new StringBuilder();
        for (final Object el : value) {
            result.append(convertElement(el));
            result.append("\r\n");
        }

        return result.toString();
    }

    private Object[] createArray(int length) {
        // Built from the declared component type, so the result has that runtime array type.
        return (Object[]) Array.newInstance(clazz.getComponentType(), length);
    }

    private Object backConvertElement(String source) {
        // Whitespace-only lines also become null.
        if ((source == null) || (source.trim().length() == 0)) {
            return null;
        }
        return elementConverter.backConvert(source);
    }

    @Override
    public Object[] backConvert(String value) {
        if (value == null)
            return null;

        // CRLF and bare CR are normalized to LF first. split keeps trailing empty strings; the one
        // after the final line terminator is not an element, so trailing null elements are kept.
        String[] lines = value.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n").split("\\n", -1);
        int count = lines.length;
        if (count > 0 && lines[count - 1].length() == 0)
            count--;
        Object[] result = createArray(count);
        for (int i = 0; i < count; i++) {
            result[i] = backConvertElement(lines[i]);
        }

        return result;
    }
}
