/*
 * Checks that stripHtml removes a tag of over 100000 characters and keeps the text around it.
 */
package com.jalvelio.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HtmlUtilsTest {

    @Test
    void longTagIsStripped() {
        StringBuilder img = new StringBuilder("<img src=\"data:image/png;base64,");
        for (int i = 0; i < 100000; i++) img.append('A');
        img.append("\">");
        // A removed tag leaves nothing in its place, so the space between the words is the one
        // from the input.
        assertEquals("a b", HtmlUtils.stripHtml("<b>a</b> " + img + "b"));
    }
}
