/*
 * Checks that converting a DOM element to NanoXML turns select=include into checked=true, drops
 * the excluded attribute and copies the other attributes.
 */
package com.jalvelio.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import net.n3.nanoxml.IXMLElement;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class XmlUtilTest {

    @Test
    void includeSelectionDropsTheExcludedFlag() throws Exception {
        String xml = "<dir excluded=\"true\" select=\"include\" type=\"folder\"/>";
        Element dir = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();

        IXMLElement converted = XmlUtil.convertToNanoXML(dir);

        assertEquals("true", converted.getAttribute("checked", null));
        assertNull(converted.getAttribute("excluded", null));
        assertEquals("folder", converted.getAttribute("type", null));
        // The DOM's getAttribute returns an empty string for a missing attribute, so after the
        // conversion the excluded attribute is also gone from the source element.
        assertEquals("", dir.getAttribute("excluded"));
    }
}
