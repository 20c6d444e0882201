/*
 * Checked exception the cipher code throws, for instance on a partial final block or an impossible
 * padding count when decrypting.
 */
package com.jalvelio.util.crypto;

public class EncryptionException extends Exception {
    public EncryptionException() {
        super();
    }

    public EncryptionException(String s) {
        super(s);
    }
}
