package com.jalvelio.agentframework.index.shared;

import com.jalvelio.util.convert.HexConvert;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

/**
 * Immutable hash value together with the type of the hash algorithm that produced it.
 * <p>
 * Use the type constants in {@link IndexRowEntryHashType} rather than literals when accessing hash.type.
 * <p>
 * Creation is managed through static factory methods that ensure value integrity.
 * This bundles the type with its corresponding value length requirement.
 */
public class Hash implements Comparable<Hash> {
	/**
	 * Shared instance for HASH_TYPE_NONE with a zero-length value; both valueOf overloads return
	 * it and ignore their value argument.
	 */
	public static final Hash Empty = new Hash(IndexRowEntryHashType.HASH_TYPE_NONE, new byte[] {});

	private final byte type;
	private final byte[] value;

	/**
	 * Private constructor; the factory methods validate the value length for the type.
	 *
	 * @param type
	 * @param value
	 */
	private Hash(final byte type, final byte[] value) {
		// Only null is checked here; the md5 and sha256 factories check the length for each type.
		if (value == null) {
			throw new IllegalArgumentException("value may not be null");
		}

		this.type = type;
		// The array is stored as passed, with no copy, so callers must not change it afterwards.
		this.value = value;
	}

	/**
	 * @return the hash algorithm type
	 */
	public byte getType() {
		return type;
	}

	/**
	 * Property exposing byte array containing the hash value.
	 * <p>
	 * Despite being an array this property is to be treated as readonly since no protection was implemented.
	 *
	 * @return byte array containing the hash value.
	 */
	public byte[] getValue() {
		return value;
	}
	
	/**
	 * @return true if this is an MD5 hash
	 */
	public boolean isMd5() {
		return this.type == IndexRowEntryHashType.HASH_TYPE_MD5;
	}
	
	/**
	 * @return true if this is a SHA-256 hash
	 */
	public boolean isSha256() {
		return this.type == IndexRowEntryHashType.HASH_TYPE_SHA256;
	}	
	
	/**
	 * @return the hash value as hex characters
	 */
	public char[] getHashAsHex() {
		// Two hex characters per byte; for example, 16 MD5 bytes give 32 chars.
		char[] hexHash = new char[this.value.length * 2];
		HexConvert.BinToHex(this.value, hexHash);
		return hexHash;
	}

	public String getHashAsHexText() {
		return HexConvert.binToHex(value);
	}

	/**
	 *
	 * @param other
	 * @return -1 if this is less than other; +1 if this is greater than other; otherwise, 0
	 */
	@Override
	public int compareTo(final Hash other) {
		if (this == other) {
			return 0;
		}

		// Orders by type first, then compares the value bytes in order.
		final byte otherType = other.getType();
		if (this.type < otherType) { 
			return -1;
		} else if (this.type > otherType) { 
			return 1; 
		} else {
			final byte[] otherValue = other.getValue();
			// The loop uses this value's length; through the factories, equal types always mean
			// equal lengths (0, 16 or 32).
			for (int i = 0; i < this.value.length; i++) {
				// Masking with 0xFF compares the bytes as unsigned, so 0x80 sorts above 0x7F.
				final int h1 = (this.value[i] & 0xFF);
				final int h2 = (otherValue[i] & 0xFF);
				if (h1 < h2) {
					return -1;
				} else if (h1 > h2) {
					return 1;
				}
			}
		}

		return 0;
	}

	@Override
	public boolean equals(Object o) {
		//noinspection SimplifiableIfStatement
		if (this == o)
			return true;
		if (!(o instanceof Hash))
			return false;

		Hash hash = (Hash) o;

		if (this.type != hash.getType()) {
			return false;
		}
		if (!Arrays.equals(this.value, hash.getValue())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same type and array contents as equals, so equal hashes get equal codes.
		int result = type;
		result = 31 * result + Arrays.hashCode(value);
		return result;
	}

	@Override
	public String toString() {
		// Debug form with the value as lowercase hex.
		return "Hash{" + "type=" + type + ", value=" + new String(Hex.encodeHex(value)) + '}';
	}

	/**
	 * General static factory method for hex string hash values.
	 *
	 * @param type
	 * @param valueText
	 * @return
	 */
	public static Hash valueOf(final byte type, final String valueText) {
		// NONE ignores valueText entirely; any type other than NONE, MD5 or SHA256 is rejected.
		switch (type) {
			case IndexRowEntryHashType.HASH_TYPE_NONE: {
				return Hash.Empty;
			}
			case IndexRowEntryHashType.HASH_TYPE_MD5: {
				return md5(valueText);
			}
			case IndexRowEntryHashType.HASH_TYPE_SHA256: {
				return sha256(valueText);
			}
			default:{
				throw new IllegalArgumentException("type");
			}
		}
	}

	/**
	 * General static factory method for byte[] hash values.
	 *
	 * @param type
	 * @param value
	 * @return
	 */
	public static Hash valueOf(final byte type, final byte[] value) {
		switch (type) {
			case IndexRowEntryHashType.HASH_TYPE_NONE: {
				return Hash.Empty;
			}
			case IndexRowEntryHashType.HASH_TYPE_MD5: {
				return md5(value);
			}
			case IndexRowEntryHashType.HASH_TYPE_SHA256: {
				return sha256(value);
			}
			default:{
				throw new IllegalArgumentException("type");
			}
		}
	}

	/**
	 * Factory method for a binary MD5 hash.
	 *
	 * @param value
	 * @return
	 */
	public static Hash md5(final byte[] value) {
		if (value == null) {
			throw new IllegalArgumentException("value may not be null");
		}
		// MD5 digests are 16 bytes; any other length is rejected.
		if(value.length != 16) {
			throw new IllegalArgumentException("value for md5 must be 16 bytes");
		}

		return new Hash(IndexRowEntryHashType.HASH_TYPE_MD5, value);
	}

	/**
	 * Factory method for a hex string MD5 hash.
	 *
	 * @param valueText
	 * @return
	 */
	public static Hash md5(final String valueText) {
		if (valueText == null) {
			throw new IllegalArgumentException("valueText may not be null");
		}

		// The text must decode to 16 bytes, that is 32 hex digits, or md5(byte[]) rejects it.
		byte[] value = HexConvert.hexToBin(valueText);

		return md5(value);
	}

	/**
	 * Reads an MD5 hash from the stream.
	 *
	 * @param in
	 * @return the hash read
	 *
	 * @throws IOException
	 */
	public static Hash md5(DataInputStream in) throws IOException {
		byte value[] = new byte[16];
		// readFully waits for all 16 bytes and throws EOFException if the stream ends first.
		in.readFully(value, 0, value.length);

		return md5(value);
	}

	/**
	 * Factory method for a binary SHA-256 hash.
	 *
	 * @param value
	 * @return
	 */
	public static Hash sha256(final byte[] value) {
		if (value == null) {
			throw new IllegalArgumentException("value may not be null");
		}
		// SHA-256 digests are 32 bytes; any other length is rejected.
		if(value.length != 32) {
			throw new IllegalArgumentException("value for sha256 must be 32 bytes");
		}

		return new Hash(IndexRowEntryHashType.HASH_TYPE_SHA256, value);
	}

	/**
	 * Factory method for a hex string SHA-256 hash.
	 *
	 * @param valueText
	 * @return
	 */
	public static Hash sha256(final String valueText) {
		if (valueText == null) {
			throw new IllegalArgumentException("valueText may not be null");
		}

		// The text must decode to 32 bytes, that is 64 hex digits.
		byte[] value = HexConvert.hexToBin(valueText);

		return sha256(value);
	}

	/**
	 * Reads a SHA-256 hash from the stream.
	 *
	 * @param in
	 * @return the hash read
	 *
	 * @throws IOException
	 */
	public static Hash sha256(DataInputStream in) throws IOException {
		byte value[] = new byte[32];
		// readFully waits for all 32 bytes and throws EOFException if the stream ends first.
		in.readFully(value, 0, value.length);

		return sha256(value);
	}
}
