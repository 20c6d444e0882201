/*
 * Wraps a base output stream, given the total byte count expected through it.
 */
package com.jalvelio.util.stream;

import java.io.OutputStream;

public interface OutputStreamWrapper {

    OutputStream wrap(long total, OutputStream baseStream);
}
