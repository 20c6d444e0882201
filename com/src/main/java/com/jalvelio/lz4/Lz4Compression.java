/*
 * Thin wrapper over lz4-java's raw block compressor and safe decompressor that works on byte array
 * ranges. All instances share the static compressor and decompressor, which are made once from the
 * factory.
 */
package com.jalvelio.lz4;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

/**
 * LZ4 raw block compression (no frame, no stored lengths). The reader must know the uncompressed
 * size to size its buffer. Uses lz4-java's pure Java implementation, which needs no native library.
 */
public class Lz4Compression
{
	private static final LZ4Factory factory = LZ4Factory.fastestJavaInstance();
	private static final LZ4Compressor compressor = factory.fastCompressor();
	private static final LZ4SafeDecompressor decompressor = factory.safeDecompressor();

	/**
	 * Worst-case compressed size of len input bytes.
	 */
	public int getMaxCompressedSize(int len)
	{
		return compressor.maxCompressedLength(len);
	}

	/**
	 * Returns the number of bytes written to dst from dstOff.
	 */
	public int compress(byte[] src, int off, int len, byte[] dst, int dstOff)
	{
		// The destination limit is the whole rest of dst, so dst must have at least
		// getMaxCompressedSize(len) bytes after dstOff; lz4-java throws an LZ4Exception when the
		// output does not fit.
		return compressor.compress(src, off, len, dst, dstOff, dst.length - dstOff);
	}

	/**
	 * Returns the decompressed length; dst from dstOff must hold it all.
	 */
	public int decompress(byte[] src, int off, int len, byte[] dst, int dstOff)
	{
		// Throws an LZ4Exception when the input is not a valid block or its output does not fit in
		// the rest of dst.
		return decompressor.decompress(src, off, len, dst, dstOff, dst.length - dstOff);
	}
}
