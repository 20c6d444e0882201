/*
 * Static-only wrappers over Arrays.copyOf and copyOfRange; e.g. copyOf of {1, 2} with length 4
 * gives {1, 2, 0, 0}.
 */
package com.jalvelio.util;

import java.util.Arrays;

/**
 * Array copies; the copy is padded with zeros where it reaches past the source.
 */
public final class ArrayUtils
{
	private ArrayUtils()
	{
	}

	public static byte[] copyOf(byte[] original, int newLength)
	{
		return Arrays.copyOf(original, newLength);
	}

	public static byte[] copyOfRange(byte[] original, int from, int to)
	{
		return Arrays.copyOfRange(original, from, to);
	}
}
