/*
 * Turns a byte array into characters by XORing each byte with a value that grows with its index
 * and decoding the result as UTF-8; the input is copied first, so callers' arrays stay unchanged.
 */
package com.jalvelio.agentframework.rpc;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class OKeys {
	static char[] d(byte[] data) {
		data = Arrays.copyOf(data, data.length);
		for(int i = 0; i<data.length; ++i) data[i]^=(66+i);
		ByteBuffer bb = ByteBuffer.wrap(data);
		CharBuffer b = StandardCharsets.UTF_8.decode(bb);
		return Arrays.copyOfRange(b.array(), b.position(), b.limit());
	}

	static char[] store() {return d(new byte[] {});}
	static char[] key() {return d(new byte[] {});}
}
