/*
 * Wraps an optional byte block. The shared empty instance holds null data, and every other
 * instance holds the bytes it was given. Factories build it from bytes or hex text and fall back
 * to empty for null or unusable input.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.text.StringUtils;

public class MetaData
{
    private static final MetaData Empty = new MetaData(null);

    private final byte[] data;

    private MetaData(byte[] data)
    {
        this.data = data;
    }

    public boolean isPresent()
    {
        return data != null;
    }

    /**
     * Callers check isPresent first, because the empty instance throws here.
     */
    public byte[] getData() {
    	if (data == null) {
    		throw new IllegalStateException("null data");
    	}
    	return data;
    }

    public static MetaData empty()
    {
        return Empty;
    }

    public static MetaData parseHex(String text)
    {
        if (!StringUtils.hasText(text)) return Empty;

        try
        {
        	// The literal text null is sent to the catch, so it yields empty just like bad hex.
        	if ("null".equals(text)) {
        		throw new IllegalArgumentException();
        	}
            return new MetaData(HexConvert.hexToBin(text));
        }
        catch (Exception e) { /* invalid text: fall back to empty */ }

        return Empty;
    }

    public static MetaData fromBytes(byte[] data)
    {
        // A zero-length array is kept as present data; only null maps to empty.
        if (data == null) return Empty;

        return new MetaData(data);
    }
}
