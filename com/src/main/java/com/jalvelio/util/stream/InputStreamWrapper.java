/*
 * Wraps a base input stream, given the total byte count expected through it.
 */
package com.jalvelio.util.stream;

import java.io.InputStream;

public interface InputStreamWrapper {

    InputStream wrap(long total, InputStream baseStream);
}
