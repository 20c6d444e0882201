/*
 * Swaps single quotes for the character with code 1 and back, so encodeString output is restored
 * by decodeString.
 */
package com.jalvelio.agentframework.indexing;

public class PathUtils {

    public static String decodeString(String value) {
        // The int argument makes indexOf look for the character with code 1.
        if (value.indexOf(1) > -1) {
            return value.replace((char) 1, '\'');
        } else {
            return value;
        }
    }

    public static String encodeString(String value) {
        if (value.indexOf('\'') > -1) {
            return value.replace('\'', (char) 1);
        } else {
            return value;
        }
    }
}
