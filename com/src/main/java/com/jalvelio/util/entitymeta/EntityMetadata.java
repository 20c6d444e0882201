/*
 * Parses an XML document into a kind name and one domain element, then hands itself to an
 * interpreter that builds an object from them. Both loadFromXml variants parse with a new DOM
 * parser, pass the root element to the private constructor, and turn parser failures into
 * ParseException. Only interpret depends on the kind: the caller picks the interpreter, which
 * reads getType and getDomainContent.
 */
package com.jalvelio.util.entitymeta;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Metadata describing an entity, read from XML: the root element names the kind of metadata in its
 * {@code entity} attribute (e.g. "Xuml", "XmlFormDef", "BeanTableDef"), and its first child element is
 * the domain content that an {@link EntityMetadataInterpreter} for that kind reads.
 *
 * <pre>
 * &lt;metadata entity="BeanTableDef"&gt;
 *   &lt;table name="files"&gt;&lt;Col name="Size"/&gt;...&lt;/table&gt;
 * &lt;/metadata&gt;
 * </pre>
 */
public class EntityMetadata {

    private final String type;

    private final Element domainContent;

    private EntityMetadata(Element root) {
        this.type = root.getAttribute("entity");
        Element content = null;
        // Skips the root's text and comment nodes, such as the whitespace before the first tag,
        // and stops at the first element; any later elements are ignored.
        for (Node n = root.getFirstChild(); n != null && content == null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                content = (Element) n;
            }
        }
        this.domainContent = content;
    }

    /**
     * @param xml the metadata XML text
     * @throws ParseException if the text is not well-formed XML
     */
    public static EntityMetadata loadFromXml(String xml) throws ParseException {
        try {
            // Parser errors and reader errors both become a ParseException with -1 as the error
            // offset; the message of the original exception is kept.
            return new EntityMetadata(newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
        } catch (SAXException | IOException e) {
            throw new ParseException(e.getMessage(), -1);
        }
    }

    /**
     * @param file the metadata XML file
     * @throws IOException if the file cannot be read
     * @throws ParseException if the file is not well-formed XML
     */
    public static EntityMetadata loadFromXml(File file) throws IOException, ParseException {
        try {
            // Only SAXException is turned into ParseException here; an IOException from reading
            // the file reaches the caller unchanged.
            return new EntityMetadata(newDocumentBuilder().parse(file).getDocumentElement());
        } catch (SAXException e) {
            throw new ParseException(e.getMessage(), -1);
        }
    }

    private static DocumentBuilder newDocumentBuilder() throws ParseException {
        try {
            // A new factory and builder with default settings for each load; a configuration
            // failure is also reported as ParseException.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new ParseException(e.getMessage(), -1);
        }
    }

    /**
     * @return the kind of metadata, the root's {@code entity} attribute ("" when absent)
     */
    public String getType() {
        return type;
    }

    /**
     * @return the first child element of the root, or null when there is none
     */
    public Element getDomainContent() {
        return domainContent;
    }

    /**
     * Passes this whole object to the interpreter and returns whatever it builds; nothing here
     * checks that the interpreter handles getType.
     */
    public <T> T interpret(EntityMetadataInterpreter<T> interpreter) {
        return interpreter.interpretMetadata(this);
    }
}
