/*
 * Optional binary data attached to an entry. A shared Empty instance holds null data, so isPresent
 * separates it from real bytes. Instances come only from empty, parseHex or fromBytes.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.text.StringUtils;

/**
 * Optional binary data attached to an index entry
 * 
 */
public class ExtraData {
	
	private static final ExtraData Empty = new ExtraData(null);
	
	private final byte[] data;
	
	private ExtraData(byte[] data) {
		this.data = data;
	}
	
	public boolean isPresent() {
		return data != null;
	}
	
	public byte[] getData() {
		// Calling this on Empty throws, so callers must check isPresent first.
		if (data == null) throw new IllegalStateException("null data");
		
		return data;
	}

	public static ExtraData empty() {
		return Empty;
	}
	
	public static ExtraData parseHex(String text) {
		// Text that StringUtils.hasText rejects yields Empty, and the literal "null" is refused.
		// Text that HexConvert cannot convert also falls back to Empty instead of failing.
		if (!StringUtils.hasText(text)) return Empty;
		if ("null".equals(text)) throw new IllegalArgumentException();
		
		try {
			return new ExtraData(HexConvert.hexToBin(text));
		} catch (Exception e) {
			// unparsable hex text is treated as empty
		}
		
		return Empty;
	}
	
	public static ExtraData fromBytes(byte[] data) {
		if (data == null) return Empty;
		return new ExtraData(data);
	}
}
