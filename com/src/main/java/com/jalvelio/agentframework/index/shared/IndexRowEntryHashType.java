/*
 * Byte codes naming the hash algorithm of a stored hash value.
 */
package com.jalvelio.agentframework.index.shared;

public final class IndexRowEntryHashType {
    /**
     * No checksum
     */
    public static final byte HASH_TYPE_NONE = 0;

    /**
     * MD5
     */
    public static final byte HASH_TYPE_MD5 = 1;

    /**
     * SHA-256
     */
    public static final byte HASH_TYPE_SHA256 = 2;


    /**
     * Indexed by the hash type codes, so code 2 maps to "SHA-256"; index 0 is null because type
     * none has no algorithm.
     */
    public static final String[] HASH_ALGORITHMS = new String[]{null, "MD5", "SHA-256"};
}
