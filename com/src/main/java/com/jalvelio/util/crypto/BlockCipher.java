/*
 * Buffers input into 8-byte blocks and hands each full block to the subclass encryptBlock or
 * decryptBlock, chosen by the mode set in engineInit. Padding is added on encryption and stripped
 * on decryption, and every pad byte holds the pad length. Callers init first, then feed data
 * through any number of engineUpdate calls, and finish with one engineDoFinal. The buffer and
 * bufferPos carry a partial block from one call to the next. processAllBlocks always holds the
 * last full block back, so engineDoFinal can pad it on encryption or strip padding from it on
 * decryption. engineDoFinal then resets the buffer, so the same key and mode can start a new
 * message at once.
 */
package com.jalvelio.util.crypto;

/**
 * Superclass for generic block cipher.
 */
public abstract class BlockCipher {

    /**
     * Block length in bytes; the buffer, the padding and every output size are multiples of it.
     */
    protected static final int BLOCK_SIZE = 8; // bytes-per-block

    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 0;

    /**
     * Holds the pending partial block, or a held-back full one; bufferPos counts its valid bytes,
     * from 0 to BLOCK_SIZE.
     */
    protected byte[] buffer;
    protected int bufferPos;
    protected int mode;
    protected String key;

    /**
     * Returns this cipher's operation mode.
     *
     * @return cipher's operation mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns this cipher's encryption key.
     *
     * @return Key
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns required buffer size
     *
     * @param inputLen length of input data in bytes
     * @return required buffer length in bytes
     */
    protected int getOutputSize(int inputLen) {
        // Counts buffered bytes too and rounds up past the next multiple of 8, so an aligned total
        // gains a whole block: bufferPos 3 with inputLen 20 gives 23 + 1 = 24, and inputLen 16
        // with an empty buffer gives 24. This bounds what one update or final call can write,
        // padding included.
        inputLen += bufferPos;
        return inputLen + (BLOCK_SIZE - (inputLen % BLOCK_SIZE));
    }

    /**
     * Initializes the cipher object for encryption or decryption.
     *
     * @param opmode operation mode(encrypting, decrypting),
     *               one of ENCRYPT_MODE and DECRYPT_MODE
     * @param key    key string for encryption or decryption
     * @throws EncryptionException if input mode or key is invalid
     */
    public void engineInit(int opmode, String key) throws EncryptionException {
        // Drops any partial block left by an earlier message before the mode or key changes.
        reset();

        // skip re-setting key if same as previous key
        if ((this.key != null) && this.key.equals(key) && (opmode == this.mode))
            return;

        // Reached only on a new key or mode; an unchanged pair keeps the existing key state and
        // setKey is not called again.
        this.mode = opmode;
        this.key = key;
        this.setKey(key);
    }

    /**
     * Scratch arrays for the byte[]-returning methods; the array engineUpdate returns can be this
     * same field, reused by the next call of equal size, so callers should consume it before
     * calling again.
     */
    byte[] tempbuf, tempbuf2;

    /**
     * Continues a multiple-part (pass through) encryption or decryption operation.
     * Complete blocks are processed; the remainder is kept in the internal buffer.
     *
     * @param input     input data to be processed
     * @param inputOff  the offset in input where the input starts
     * @param inputLen  the input length
     * @return the processed output data
     */
    public byte[] engineUpdate(byte[] input, int inputOff, int inputLen) throws EncryptionException {
        int len = getOutputSize(inputLen);
        if (tempbuf == null || tempbuf.length != len) {
            tempbuf = new byte[len];
        }

        // The real count is usually below the bound because a held-back block is not output, so
        // the result is trimmed: 20 fresh bytes give a 24-byte bound, but only 16 are produced and
        // 4 stay buffered.
        len = engineUpdate(input, inputOff, inputLen, tempbuf, 0);
        if (len != tempbuf.length) {
            tempbuf2 = new byte[len];
            System.arraycopy(tempbuf, 0, tempbuf2, 0, len);
            tempbuf = tempbuf2;
        }
        return tempbuf;
    }

    /**
     * Writes into output from outputOff and returns the count written, which excludes the bytes
     * left in the buffer.
     */
    protected int engineUpdate(byte[] input, int inputOff, int inputLen, byte[] output, int outputOff) throws EncryptionException {
        return processAllBlocks(input, inputOff, inputLen, output, outputOff);
    }

    /**
     * Encrypts or decrypts data in a single-part operation.
     *
     * @param input input data
     * @return output data
     * @throws EncryptionException
     */
    public byte[] engineDoFinal(byte[] input) throws EncryptionException {
        return engineDoFinal(input, 0, input.length);
    }

    /**
     * Encrypts or decrypts data in a single-part operation.
     *
     * @param input    input data
     * @param inputOff start offset of input data
     * @param inputLen input data size
     * @return output data
     * @throws EncryptionException
     */
    public byte[] engineDoFinal(byte[] input, int inputOff, int inputLen)
        throws EncryptionException {
        // Sized for the buffered bytes, the new input and up to one block of padding.
        tempbuf = new byte[getOutputSize(inputLen)];

        int len = engineDoFinal(input, inputOff, inputLen, tempbuf, 0);
        if (len != tempbuf.length) {
            byte[] tmp = new byte[len];
            System.arraycopy(tempbuf, 0, tmp, 0, len);
            tempbuf = tmp;
        }

        return tempbuf;
    }

    /**
     * Encrypts or decrypts data in a single-part operation.
     *
     * @param input     input data
     * @param inputOff  start offset of input data
     * @param inputLen  input data size
     * @param output    output data
     * @param outputOff start offset in output data
     * @return number of bytes stored in output
     * @throws EncryptionException
     */
    protected int engineDoFinal(byte[] input, int inputOff, int inputLen, byte[] output,
                                int outputOff) throws EncryptionException {
        // First every complete block except the held-back one is processed; outputOff then
        // advances so that the tail steps append after it.
        int resultLen = processAllBlocks(input, inputOff, inputLen, output, outputOff);
        outputOff += resultLen;
        if (mode == ENCRYPT_MODE) {
            // ENCRYPTION MODE
            if (bufferPos == BLOCK_SIZE) {
                // A held-back full block is data to emit before the padding, which then needs a
                // block of its own.
                int n = processBlock(buffer, 0, BLOCK_SIZE, output, outputOff);
                outputOff += n;
                resultLen += n;
                bufferPos = 0;
            }

            // pad the last block with the number of padding bytes
            int code = BLOCK_SIZE - bufferPos;
            // Fills the rest of the block with the pad count: with 5 bytes buffered, three bytes
            // of value 3 follow; with none, a whole block of 8s is added, so every message ends
            // with 1 to 8 pad bytes.
            while (bufferPos < BLOCK_SIZE) {
                buffer[bufferPos] = (byte) code;
                bufferPos++;
            }

            if (bufferPos > 0) {
                resultLen += processBlock(buffer, 0, bufferPos, output, outputOff);
                bufferPos = 0;
            }
        } else if (mode == DECRYPT_MODE) {
            // DECRYPTION MODE

            // throw exception on incomplete last block
            if (bufferPos > 0) {
                // Ciphertext must be a whole number of blocks, so a partial final block is
                // rejected.
                if (bufferPos != BLOCK_SIZE) {
                    throw new EncryptionException("encryption input fail");
                }
                resultLen += processBlock(buffer, 0, BLOCK_SIZE, output, outputOff);
                bufferPos = 0;
            }

            // remove padded byte of last block
            int count = output[outputOff + BLOCK_SIZE - 1] & 0xff;
            // The last decrypted byte is the pad count, and a count larger than everything
            // decrypted cannot be valid padding; a final block ending in 3 shortens resultLen by
            // 3.
            if (count > resultLen) {
                throw new EncryptionException("decryption input fail");
            }
            resultLen -= count;
        }

        // Leaves the buffer empty so the next message can start with the same key and mode.
        reset();

        return resultLen;
    }

    /**
     * Returns the internal buffer to the default state
     */
    protected void reset() {
        // Zeroes the existing buffer in place, and creates it only on first use.
        if (buffer != null) {
            int blen = buffer.length;
            for (int i = 0; i < blen; i++)
                buffer[i] = 0;
        } else {
            // create buffer - 8 bytes
            buffer = new byte[BLOCK_SIZE];
        }
        bufferPos = 0;
    }

    // --------------- Abstract methods ----------------------------//

    /**
     * Sets new key.<p>
     * Sub classes should override this method.
     *
     * @param key key string
     */
    protected abstract void setKey(String key) throws EncryptionException;

    /**
     * Processes an encoding block. Sub classes should override this method.
     */
    protected abstract int encryptBlock(byte[] input, int inputOff, int len, byte[] output,
                                        int outputOff) throws EncryptionException;

    /**
     * Processes a decoding block. Sub classes should override this method.
     */
    protected abstract int decryptBlock(byte[] input, int inputOff, int len, byte[] output,
                                        int outputOff) throws EncryptionException;

    /**
     * Processes this encrypting / decrypting operation with 8-bytes data blocks.
     *
     * @return processed bytes
     */
    private int processAllBlocks(byte[] input, int inputOff, int inputLen, byte[] output, int outputOff)
        throws EncryptionException {
        int resultBytes = 0;

        // Input that does not yet complete the buffered block is only copied in, and nothing is
        // output.
        if (inputLen < (BLOCK_SIZE - bufferPos)) {
            // rests in buffer
            if (inputLen > 0) {
                System.arraycopy(input, inputOff, buffer, bufferPos, inputLen);
                bufferPos += inputLen;
            }
            return 0;
        }

        // Exactly completing the block still outputs nothing: the full block stays buffered with
        // bufferPos 8, to be handled as a possible final block.
        if (inputLen == (BLOCK_SIZE - bufferPos)) {
            if (inputLen > 0)
                System.arraycopy(input, inputOff, buffer, bufferPos, inputLen);
            bufferPos += inputLen;
            return 0;
        }

        // flush the buffer
        int n = BLOCK_SIZE - bufferPos;
        // Otherwise there is more than enough input: the buffered block is completed and
        // processed, and the rest of the input follows.
        System.arraycopy(input, inputOff, buffer, bufferPos, n);
        resultBytes = processBlock(buffer, 0, BLOCK_SIZE, output, outputOff);

        inputLen -= n;
        inputOff += n;
        outputOff += resultBytes;
        bufferPos = 0;
        // Processes every remaining block but the last, which is kept whether full or partial.
        // With bufferPos 3 and inputLen 20, 5 bytes complete the buffer and 15 remain, giving
        // blockCount 2 and lastBlockSize 7. One more block is processed and 7 bytes are buffered,
        // for 16 bytes out.
        int blockCount = (inputLen + BLOCK_SIZE - 1) / BLOCK_SIZE;
        int lastBlockSize = inputLen % BLOCK_SIZE;
        for (int i = 0; i < blockCount - 1; i++) {
            n = processBlock(input, inputOff, BLOCK_SIZE, output, outputOff);
            inputOff += BLOCK_SIZE;
            outputOff += n;
            resultBytes += n;
        }
        // keep the last block in the buffer
        if (lastBlockSize == 0) {
            // A remainder of 0 means the last block is full, so all 8 bytes are held back with
            // bufferPos BLOCK_SIZE.
            System.arraycopy(input, inputOff, buffer, 0, BLOCK_SIZE);
            bufferPos = BLOCK_SIZE;
        } else {
            System.arraycopy(input, inputOff, buffer, 0, lastBlockSize);
            bufferPos = lastBlockSize;
        }
        return resultBytes;
    }

    /**
     * executes cipher operation.
     *
     * @return processed data length.
     * @throws com.jalvelio.util.crypto.EncryptionException
     */
    private int processBlock(byte[] input, int inputOff, int len, byte[] output, int outputOff)
        throws EncryptionException {

        int resultLen = 0;
        // Only ENCRYPT_MODE encrypts and any other mode value decrypts; the count is whatever the
        // subclass reports writing.
        if (mode == ENCRYPT_MODE) {
            resultLen += encryptBlock(input, inputOff, len, output, outputOff);
        } else {
            resultLen += decryptBlock(input, inputOff, len, output, outputOff);
        }
        return resultLen;
    }
}
