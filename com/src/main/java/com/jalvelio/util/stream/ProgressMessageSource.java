/*
 * Supplies the current progress message text each time it is asked.
 */
package com.jalvelio.util.stream;

public interface ProgressMessageSource {

    String getMessage();
}
