/*
 * Implements BlockCipher's key and block steps with the JDK's Blowfish cipher. setKey builds and
 * initialises one Cipher in the direction given by the inherited mode. Both block methods then run
 * every block through that Cipher.
 */
package com.jalvelio.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish {@link BlockCipher}: the JDK's Blowfish in ECB mode on single 8-byte blocks; the key is
 * the UTF-8 bytes of the key string (4 to 56 bytes).
 */
public class Blowfish extends BlockCipher {

    /**
     * Null until setKey has run, so setKey must come before any block call.
     */
    private Cipher cipher;

    @Override
    protected void setKey(String key) throws EncryptionException {
        try {
            cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            // mode must already hold its final value, because the direction is chosen once here,
            // and each new key makes a fresh Cipher. A key of the wrong length, or a missing
            // algorithm, becomes an EncryptionException carrying the JDK's message.
            cipher.init(mode == ENCRYPT_MODE ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Invalid Blowfish key: " + e.getMessage());
        }
    }

    @Override
    protected int encryptBlock(byte[] input, int inputOff, int len, byte[] output, int outputOff)
            throws EncryptionException {
        return processBlock(input, inputOff, output, outputOff);
    }

    @Override
    protected int decryptBlock(byte[] input, int inputOff, int len, byte[] output, int outputOff)
            throws EncryptionException {
        return processBlock(input, inputOff, output, outputOff);
    }

    private int processBlock(byte[] input, int inputOff, byte[] output, int outputOff)
            throws EncryptionException {
        try {
            // Always processes BLOCK_SIZE bytes from inputOff and returns the number of bytes
            // written. doFinal leaves the cipher ready for the next block with the same key, so
            // one initialisation serves every block.
            return cipher.doFinal(input, inputOff, BLOCK_SIZE, output, outputOff);
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e.getMessage());
        }
    }
}
