package com.jalvelio.util.file;

import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Computes a directory hierarchy suitable for "bucket" style storage.
 * Based on md5() computation.
 * <br/>
 * Example (with base: &lt;storeroot&gt;/):
 * Instead of &lt;storeroot&gt;/alpha/beta/gamma.txt
 * we create &lt;storeroot&gt;/ab/ab123456789012345678901234567890
 * where the hex string is the hash of the path relative to the base.
 *
 */
public final class BucketPathProducer implements PathProducer {
    /**
     * The algorithm to generate the hash.<br/>
     */
    public static final String HASH_TYPE = "md5";

    /**
     * Shared by every call. digest() resets it, so each producePath starts from an empty state.
     */
    private final MessageDigest hashGenerator;


    /**
     * Creates a PathProducer for file store paths like:
     * &lt;storeroot&gt;/ab/abc...
     */
    public BucketPathProducer() {
        try {
            // Java platforms are required to provide MD5, so this catch is not expected to run.
            hashGenerator = MessageDigest.getInstance(HASH_TYPE);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException("Unable to create bucket path producer. Digest not available: "
                    + e.getMessage());
        }
    }



    /**
     * Produces a hierarchy suitable for "bucket" style storage, given a fully qualified path,
     * and optionally a base dir. If no base dir is passed in (i.e. <code>null</code>), the
     * whole path is hashed and the result is relative (no base prefix).
     *
     * <br/>
     * Examples:
     * <br/>
     * #1: path = &apos;&lt;storeroot&gt;/alpha/beta/gamma.txt&apos;, base = <code>null</code><br/>
     * --&gt;ab/ab123456789012345678901234567890<br/>
     * <br/>
     * #2: path = &apos;&lt;storeroot&gt;/alpha/beta/gamma.txt&apos;, base = &apos;&lt;storeroot&gt;&apos;<br/>
     * --&gt;&lt;storeroot&gt;/ab/ab123456789012345678901234567890<br/>
     * <br/>
     * #3: path = &apos;&lt;storeroot&gt;/&apos;, base = &apos;&lt;storeroot&gt;&apos;<br/>
     * --&gt;path is returned unchanged<br/>
     *
     * {@inheritDoc}
     */
    @Override
    public String producePath(final String path, String base) {
        if (path == null) {
			throw new ArgumentNullException("path");
		}
        String p = null;
        if (base != null) {
	        // normalize trailing slashes (/ or \ depending on OS)
            if (!base.endsWith(File.separator)) {
	            base += File.separator;
            }
            String pathStr = path;
	        if (!pathStr.endsWith(File.separator)) {
		        pathStr += File.separator;
	        }
	        //path equals to base (<storeroot>...), no hashing possible:
            if (pathStr.equals(base)) {
	            return path;
            }
            // What is left is the part below base. For example, base "/store/" and path
            // "/store/a/b.txt" give "a/b.txt", and only that part is hashed.
            p = path.replaceFirst(Pattern.quote(base), "");
        } else {
	        //no base provided - apply hash to the whole path
            p = path;
            base = "";
        }
        // Bytes come from the platform default charset, so non-ASCII paths can hash differently on
        // differently configured systems.
        hashGenerator.update(p.getBytes());
	    final byte[] hash = hashGenerator.digest();
        // MD5 gives 16 bytes, which is 32 hex characters at two per byte.
        final char[] hashHex= new char[hash.length * 2];
        HexConvert.BinToHex(hash, hashHex);
        final StringBuilder builder = new StringBuilder(base);
        // The first two hex digits name the bucket directory, so there are at most 256 buckets.
        // For example, a hash "ab12…" gives base + "ab/ab12…".
        return builder.append(hashHex[0]).
                append(hashHex[1]).
                append(File.separatorChar).
                append(hashHex).toString();
    }
}
