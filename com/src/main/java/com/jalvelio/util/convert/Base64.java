/*
 * Static helpers over the JDK's basic Base64 encoder and decoder.
 */
package com.jalvelio.util.convert;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks).
 */
public class Base64
{
	private Base64()
	{
	}

	public static String encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @throws IllegalArgumentException if the text is not valid Base64
	 */
	public static byte[] decode(byte[] base64)
	{
		// The basic decoder also rejects line breaks and whitespace, so wrapped Base64 text fails
		// here.
		return java.util.Base64.getDecoder().decode(base64);
	}
}
