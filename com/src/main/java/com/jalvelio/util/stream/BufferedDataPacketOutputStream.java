package com.jalvelio.util.stream;

import com.jalvelio.util.convert.BigEndian;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements the data packet protocol used by {@link KeepAliveOutputStream} to make sure data is
 * written in chunks separate from Progress update packets (effectively giving the progress updates
 * their own side channel).  An output buffer is used to eliminate excessive writes to the backing
 * stream.  Data packets are written as follows:
 *
 * <pre class="code">
 * Byte type field = 1
 * Int32 length (big-endian)
 * byte[] data
 * </pre>
 *
 * Each time the {@link #flush()} method is called (or the buffer is full or the stream is closed)
 * a new packet is written if the buffer holds data.
 */
class BufferedDataPacketOutputStream extends OutputStream {

    /**
     * One type byte plus a four-byte length.
     */
    private static final int HEADER_LENGTH = 5;

    private final OutputStream stream;
    private final byte[] buffer;
    private int position;

    /**
     * Constructor that uses a 64 KB output buffer.
     *
     * @param   stream  wrapped output stream to which the protocol packet will be written.
     */
    public BufferedDataPacketOutputStream(OutputStream stream) {
        this(stream, 64 * 1024);
    }

    /**
     * Constructor that specifies an output buffer.
     *
     * @param   stream  wrapped output stream to which the protocol packet will be written
     * @param   size    size of internal output buffer (must be greater than
     *                  <tt>HEADER_LENGTH</tt>)
     */
    public BufferedDataPacketOutputStream(OutputStream stream, int size) {
        // With no room for data after the header, a write would never make progress and would keep
        // sending empty packets.
        if (size <= HEADER_LENGTH) {
            throw new IllegalArgumentException("Buffer size must be larger than " + HEADER_LENGTH);
        }
        this.stream = stream;
        buffer = new byte[size];
        // The type byte is set once here; writeBuffer only rewrites bytes 1 to 4, so it stays in
        // place for every packet.
        buffer[0] = KeepAliveOutputStream.BlockType.Data.getOrd();
        position = HEADER_LENGTH;
    }

    /**
     * Writes an <tt>int</tt> to the output buffer and writes the buffer if it is then full.
     *
     * @param   b   byte to write
     *
     * @throws  IOException if the wrapped stream indicates this condition
     */
    @Override
    public void write(int b) throws IOException {
        // Position is always below buffer.length on entry, because a full buffer is sent
        // immediately.
        buffer[position++] = (byte)(b & 0xFF);

        if (isBufferFull()) {
            writeBuffer();
        }
    }

    /**
     * Writes a byte array into the output buffer and writes the buffer if it is full.  Any
     * remaining bytes after the buffer(s) have been written are left in the output buffer.
     *
     * @param   b   byte array
     *
     * @throws  IOException if the wrapped stream indicates this condition
     */
    @Override
    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Writes a byte array into the output buffer and writes the buffer (or portions thereof, if
     * larger than the buffer) if it is full.  Any remaining bytes after the buffer(s) have been
     * written are left in the output buffer.
     *
     * @param   buf the byte array
     * @param   off offset into the byte array
     * @param   len length of the array to write
     *
     * @throws  IOException if the wrapped stream indicates this condition
     */
    @Override
    public void write(byte buf[], int off, int len) throws IOException {
        while (len > 0) {
            // Example: 64 KB buffer, position 5, len 100000: the first chunk is 65531 bytes and
            // fills the buffer, which is sent; the remaining 34469 bytes stay buffered.
            int chunkSize = Math.min(len, buffer.length - position);

            System.arraycopy(buf, off, buffer, position, chunkSize);
            position += chunkSize;
            off += chunkSize;
            len -= chunkSize;

            if (isBufferFull()) {
                writeBuffer();
            }
        }
    }

    /**
     * Writes the data packet and flushes the wrapped output stream.
     *
     * @throws  IOException if the wrapped stream indicates this condition
     */
    @Override
    public void flush() throws IOException {
        // With no data, nothing is written and the wrapped stream is not flushed either.
        if (iBufferEmpty())
            return;

        writeBuffer();
        stream.flush();
    }

    /**
     * Writes the data packet and then closes the wrapped output stream.
     *
     * @throws  IOException if the wrapped stream indicates this condition
     */
    @Override
    public void close() throws IOException {
        if (!iBufferEmpty()) {
            writeBuffer();
        }
        stream.close();
    }

    /**
     * Returns a boolean indicating whether the output buffer holds no data beyond the header.
     *
     * @return  true if the output buffer is empty (other than the header bytes), false otherwise
     */
    private boolean iBufferEmpty() {
        return position == HEADER_LENGTH;
    }

    private boolean isBufferFull() {
        return position == buffer.length;
    }

    /**
     * Writes the data packet and resets the output buffer position to <tt>HEADER_LENGTH</tt>.
     *
     * @throws  IOException if the wrapped stream indicates this condition
     */
    private void writeBuffer() throws IOException {
        try {
            // Example: position 105 gives a length field of 100.
            BigEndian.putInt(buffer, 1, position - HEADER_LENGTH);
            stream.write(buffer, 0, position);
        } finally {
            // Resets even when the write fails, so those buffered bytes are dropped and the next
            // packet starts fresh.
            position = HEADER_LENGTH;
        }
    }
}
