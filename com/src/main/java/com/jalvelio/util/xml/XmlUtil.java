package com.jalvelio.util.xml;

import com.jalvelio.util.Empty;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;
import net.n3.nanoxml.XMLParserFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * utility class for XML related tasks
 */
public final class XmlUtil {

    /** logging utility */
    private static Logger log4j = Logger.getLogger(XmlUtil.class);

    /**
     * encode xml string replacing special entities (<, >, &...)<br>
     * as defined by xml specs
     * @param data string to encode
     * @return xml encoded data
     */
    public static final String encode(String data) {
        // A null data throws NullPointerException from the StringBuffer constructor. The buffer
        // grows in place as entities are inserted, so buf.length() is re-read on every pass.
        final StringBuffer buf = new StringBuffer(data);
        for (int i = 0; i < buf.length(); i++) {
            switch (buf.charAt(i)) {
            case '<':
                buf.replace(i, i + 1, "&lt;");
                // Each skip is the entity length minus one, so the loop's i++ lands on the
                // character after the entity. For "a<b", '<' at 1 becomes "&lt;", i goes to 4 and
                // then 5, which is 'b'. A larger skip would pass over an input character.
                i += 3;
                continue;
            case '>':
                buf.replace(i, i + 1, "&gt;");
                i += 3;
                continue;
            case '\'':
                buf.replace(i, i + 1, "&apos;");
                i += 5;
                continue;
            case '\"':
                buf.replace(i, i + 1, "&quot;");
                i += 5;
                continue;
            case '&':
                buf.replace(i, i + 1, "&amp;");
                // Escaping '&' inside the same forward pass cannot double-encode, because the scan
                // never goes back over inserted entities.
                i += 4;
                continue;
            }
        }
        return buf.toString();
    }

    /**
     * search and return the value of the first node that matches the
     * given {@link XPath} expression
     *
     * @param xml {@link Reader} representing XML document.
     * @param expression XPath expression.
     *
     * @return value of first matching element.
     *
     * @throws javax.xml.xpath.XPathExpressionException
     */
    public static final String evaluate(Reader xml, String expression) throws XPathExpressionException {

        // A new factory and a new compiled expression are made on every call; nothing is cached
        // between calls. The result is the XPath string value of the first match, so no match
        // gives an empty string. The reader is read to the end but not closed here.
        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();
        XPathExpression xPathExpression = xPath.compile(expression);
        return xPathExpression.evaluate(new InputSource(xml));

    }


    /**
     * parse a string representation of xml according to <b>x-path</b> expression passed as arg.
     *
     * @param xmlReader {@link Reader} representing XML document.
     * @param expression XPath expression.
     *
     * @return node list of subelements that matched to x-path.
     *
     * @throws javax.xml.xpath.XPathExpressionException
     */
    public static final NodeList getNodes(Reader xmlReader, String expression) throws XPathExpressionException {

        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();
        XPathExpression xPathExpression = xPath.compile(expression);
        // Asking for NODESET makes the result a NodeList, so the cast holds for any expression
        // that selects nodes.
        return (NodeList) xPathExpression.evaluate(new InputSource(xmlReader), XPathConstants.NODESET);

    }

    /**
     * Convert xml string to {@link Properties} object.<br>
     * Each child element of the root element becomes one property, its name
     * being the key and its content being the value:
     * <pre>
     * &lt;root&gt;
     *  &lt;key1&gt;value1&lt;/key1&gt;
     *  &lt;key2&gt;value2&lt;/key2&gt;
     * &lt;/root&gt;
     * </pre>
     * @param xmlString xml string in proper xml format to be converted to {@link Properties}
     * @return a valid {@link Properties} object
     * @throws net.n3.nanoxml.XMLException if the <b>xmlString</b> is not in valid xml format
     * @throws NullPointerException if <b>xmlString</b> is null
     * @throws IllegalArgumentException if <b>xmlString</b> is empty
     */
    public static final Properties toProperties(String xmlString) throws XMLException {
        // Null and empty input are rejected before parsing, so each gets its own exception type.
        // Otherwise both would surface as XMLException from the catch below.
        if (xmlString == null) {
            throw new NullPointerException();
        }
        if (xmlString.length() == 0) {
            throw new IllegalArgumentException("Empty string");
        }

        Properties props = new Properties();

        try {
            // Every failure in this block, including XMLException from parse and any cast error,
            // is rethrown as a new XMLException carrying only the message. The original cause is
            // dropped.
            IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
            IXMLReader reader = StdXMLReader.stringReader(xmlString);
            parser.setReader(reader);
            IXMLElement element = (XMLElement)parser.parse();
            // Only direct children of the root are read. When two children share a name, the later
            // one overwrites the earlier value.
            Enumeration<?> e = element.enumerateChildren();

            while (e.hasMoreElements()) {
                IXMLElement el = (IXMLElement)e.nextElement();

                String content = el.getContent();
                // Properties cannot hold null values, so an element with no content is stored as
                // an empty string.
                props.setProperty(el.getName(), content == null ? "" : content);

            }
        } catch (Exception e) {
            throw new XMLException(e.getMessage());
        }

        return props;
    }

    /**
     * transform xml raw data using xsl stylesheet
     *
     * @param xml xml data as {@link Reader} that need to be transformed
     * @param xslt xsl stylesheet {@link Reader} to be used for the transformation
     * @param result {@link Writer} where the transformed data are wrote to
     * @throws javax.xml.transform.TransformerException if there is an error during transformation
     */
    public static final void transform(Reader xml, Reader xslt, Writer result) throws TransformerException {

        // A new factory and stylesheet are compiled on every call. None of the readers or the
        // writer are closed here.
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer(new StreamSource(xslt));

        transformer.transform(new StreamSource(xml), new StreamResult(result));

    }

    /**
     * transform xml raw data using xsl stylesheet
     * @param xml xml data that need to be transformed
     * @param xslt xsl stylesheet to be used for the transformation
     * @return the transformed data
     * @throws javax.xml.transform.TransformerException if there is an error during transformation
     */
    public static final String transform(String xml, String xslt) throws TransformerException {

        TransformerFactory tFactory = TransformerFactory.newInstance();
        // The string overload uses the same steps over in-memory readers and returns the whole
        // output as a String.
        Transformer transformer = tFactory.newTransformer(new StreamSource(new StringReader(xslt)));

        StringWriter writer = new StringWriter();
        transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));

        return writer.toString();

    }

    /**
     * get all the attributes of a given node and return them in one map
     * @param node
     * @return empty map if <b>node</b> has no attributes
     * @see com.jalvelio.util.Empty#getMap()
     */
    private static Map<String, String> getNodeAttributes(Node node) {

        Map<String, String> result;

        // DOM returns null attributes for non-element nodes, and that case yields the shared empty
        // map.
        NamedNodeMap attr = node.getAttributes();
        if (attr == null) {
            //no attributes in this node
            return Empty.getMap();
        }

        int count = attr.getLength();
        if (count == 0) {
            //no attributes in this node
            return Empty.getMap();
        }

        //init properly the hashmap, more speed
        result = new HashMap<String,String>(count);

        //read each attribute and create a hash entry
        Node attribute;
        String name;
        String value;
        // the opposite attribute is removed only after the loop, so the live map keeps its size
        String removeName = null;
        for (int i=0; i< count; i++) {
            attribute = attr.item(i);
            // Items of an attribute map are attribute nodes, so these skip cases only guard
            // against other node types.
            switch (attribute.getNodeType()) {
            case Node.COMMENT_NODE:
                break;
            case Node.TEXT_NODE:
                break;
            default:
                // Attribute names are interned before they are used as keys.
                name = attribute.getNodeName().intern();
                value = attribute.getNodeValue();

                result.put(name, value);

                // A "select" attribute adds a synthetic flag. A value starting with INCL
                // (case-insensitive, after trim) adds checked=true; EXCL adds excluded=true.
                // Either way the opposite attribute is removed from the source element, so this
                // changes the caller's DOM.
                if (name.equalsIgnoreCase("select")) {
                    value = value.toUpperCase().trim();
                    if (value.startsWith("INCL")) {
                        result.put("checked", "true");
                        // remove possible EXCLUDED attribute after the loop
                        removeName = "excluded";
                    } else if (value.startsWith("EXCL")) {
                        result.put("excluded", "true");
                        // remove possible CHECKED attribute after the loop
                        removeName = "checked";
                    }
                }
            }
        }

        if (removeName != null) {
            result.remove(removeName);
            if (node instanceof Element) {
                ((Element)node).removeAttribute(removeName);
            }
        }

        return result;

    }


    /**
     * convert a standard xml node and its descendats
     * into nanoxml element
     *
     * @param node {@link Node}
     * @return {@link IXMLElement} nanoxml element
     */
    public static IXMLElement convertToNanoXML(Node node) {
        if (node == null) {
            throw new IllegalArgumentException("Node is requried");
        }
        // The content comes from getTextContent, which joins the text of all descendants. A
        // parent's content therefore repeats its children's text.
        IXMLElement result = new XMLElement(node.getNodeName());
        // make attibutes
        Map<String, String> attribs = getNodeAttributes(node);
        for (Map.Entry<String, String>  attrib : attribs.entrySet()) {
            result.setAttribute(attrib.getKey(), attrib.getValue());
        }
        // make content
        result.setContent(node.getTextContent());
        // convert recursevely all children
        Node child = node.getFirstChild();
        while (child != null) {
            // Comment and text children are skipped, since their text is already in the content.
            // Any other child type is converted recursively, so recursion depth follows tree
            // depth.
            switch (child.getNodeType()) {
            case Node.COMMENT_NODE:
                break;
            case Node.TEXT_NODE:
                break;
            default:
                result.addChild(convertToNanoXML(child));
            }
            child = child.getNextSibling();
        }
        return result;
    }


    /**
     * convert a nanoxml element into an w3c xml element that can be
     * queries by any  standard xml API incl. JXPath
     *
     * @param node  {@link IXMLElement} nanoxml element
     * @return {@link Element} standard xml element
     */
    public static Element convertToStandardXML(IXMLElement node) {
        // Each call builds a new empty Document. The returned element is owned by that document
        // but never attached to it.
        if (node == null) {
            throw new IllegalArgumentException("Node is requried");
        }
        try {
            // create standard xml document
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            return convertToStandardXML(document, node);
        } catch (ParserConfigurationException e) {
            // A parser configuration failure is logged and turned into a null return, not an
            // exception.
            Logger.getLogger(XmlUtil.class).error(e);
            return null;
        }
    }


    /**
     * convert a nanoxml element into an w3c xml element
     *
     * @param document {@link Document} standard xml document
     * @param node {@link IXMLElement} nanoxml element
     * @return {@link Element} w3c xml element
     */
    private static Element convertToStandardXML(final Document document,
                                                final IXMLElement node) {

        Element result = document.createElement(node.getFullName());

        // make attributes
        Properties attribs = node.getAttributes();
        for (Map.Entry<Object, Object> attrib : attribs.entrySet()) {
            Object key = attrib.getKey();
            Object val = attrib.getValue();

            // Only String keys are copied. Other keys cannot be DOM attribute names.
            if (!(key instanceof String)) {
                continue;
            }

            String sval = val!=null ? val.toString():null;

            result.setAttribute((String)key, sval);
        }
        // make content
        String content = node.getContent();
        // The content is written as one text node ahead of all child elements. Interleaved text
        // and elements therefore come out text first.
        if (content != null) {
            result.appendChild(document.createTextNode(content));
        }

        // convert recursively all children
        for (Object obj : node.getChildren()) {
            if (!(obj instanceof IXMLElement)) {
                continue;
            }
            result.appendChild(convertToStandardXML(document, (IXMLElement)obj));
        }

        return result;
    }


    /**
     * serialize a w3c xml node to a string
     *
     * @param node {@link Node} to serialize
     * @return the xml text, or null if the serialization failed
     */
    public static String xmlDomToString(Node node) {
        try {
            // The default transformer copies the node unchanged. Any failure is logged as a
            // warning and the method returns null, never throwing.
            Source source = new DOMSource(node);
            StringWriter stringWriter = new StringWriter();
            Result result = new StreamResult(stringWriter);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.transform(source, result);
            return stringWriter.getBuffer().toString();
        } catch (Exception e) {
            log4j.warn("Exception", e);
        }
        return null;
    }
}
