/*
 * Turns entity metadata into a factory for Swing form panels built from an embedded XML form
 * definition. interpretMetadata takes the first element inside the metadata's domain content and
 * wraps it in a factory. Each time the factory is asked for a component, the shared GUI
 * interpreter builds a fresh Swing tree from that element, and the tree is placed in a panel. The
 * panel fills its fields from property-style text and relays request and refresh events to
 * listeners registered on it.
 */
package com.jalvelio.util.gui.xuml;

import com.jalvelio.util.entitymeta.EntityMetadata;
import com.jalvelio.util.entitymeta.EntityMetadataInterpreter;
import com.jalvelio.util.gui.GuiFactory;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles entity metadata whose domain content holds a Xuml gui definition.
 * The first child element of the domain content is used as the form definition.
 */
public class XumlMetadataInterpreter implements EntityMetadataInterpreter<TextComponentFactoryI> {

    public static String METADATA_TYPE_NAME = "Xuml";
    public static String METADATA_TYPE_NAME_ALTERNATE = "XmlFormDef";

    @Override
    public TextComponentFactoryI interpretMetadata(EntityMetadata metaData) {
        Element element = metaData.getDomainContent();
        if (element == null) {
            return null;
        }

        NodeList children = element.getChildNodes();

        // Text, comment and other non-element children are skipped, so whitespace before the form
        // definition does not matter; only the first element is used and any later siblings are
        // ignored.
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);

            if (!(child instanceof Element)) {
                continue;
            }

            return new XmlTextComponentFactory((Element) child);
        }

        // Reached when the domain content has no element child, so callers get null here just as
        // they do for missing content.
        return null;
    }

    private class XmlTextComponentFactory implements TextComponentFactoryI {
        private final Element element;
        private final String typeName;
        private final String title;

        @SuppressWarnings("HiddenField")
        public XmlTextComponentFactory(Element element) {
            this.element = element;
            // The content type comes from the enclosing domain content element, not from the form
            // element itself, and falls back to "unknown" when its name attribute is blank.
            this.typeName = getAttribute((Element) element.getParentNode(), "name", "unknown");
            this.title = getAttribute(element, "title", "");
        }

        /**
         * Yields the trimmed attribute value, or defaultValue when the value is blank; for example
         * title="  Orders " gives "Orders" and title="   " gives "".
         */
        private String getAttribute(Element element, String name, String defaultValue) {
            String result = element.getAttribute(name);
            if (result == null) {
                // fall back to a case-insensitive lookup of the attribute name
                NamedNodeMap attribs = element.getAttributes();
                // The first attribute whose name matches without regard to case decides the
                // result, even when its value is blank.
                for (int i = 0; i < attribs.getLength(); i++) {
                    if (attribs.item(i).getNodeName().equalsIgnoreCase(name)) {
                        result = attribs.item(i).getNodeValue();
                        if (StringUtils.hasText(result)) {
                            return result.trim();
                        }
                        return defaultValue;
                    }
                }
                return defaultValue;
            }

            if (!StringUtils.hasText(result)) {
                return defaultValue;
            }
            return result.trim();
        }

        @Override
        public TextComponentI createComponent() throws Exception {
            // Every call asks the GUI interpreter to build a new component tree from the same
            // element, so each panel has its own widgets.
            return new XmlTextComponent(GuiFactory.getGUIInterpreter().createComponent(element));
        }

        @Override
        public String getContentType() {
            return typeName;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
    private class XmlTextComponent extends JPanel implements TextComponentI {
        /**
         * Linked sets keep listeners in the order they were added and ignore a listener that is
         * added twice.
         */
        private final Set<TextRequestListenerI> listeners = new LinkedHashSet<TextRequestListenerI>(5);
        private final Set<Refreshable> refreshListeners = new LinkedHashSet<Refreshable>();


        public XmlTextComponent(Component component) {
            super(new BorderLayout());
            // With a null component the panel is still returned, but it stays empty.
            if (component != null) {
                add(component, BorderLayout.CENTER);
            }
        }

        @Override
        public void addText(String text) throws Exception {
            if (text == null) {
                return;
            }

            // The text is split into property entries, and the GUI interpreter then writes those
            // values into the widgets inside this panel.
            final Map<String, Object> values = (Map) Cast.uncheckedConvert(StringUtils.splitStringIntoProperties(text));
            GuiFactory.getGUIInterpreter().setValues(this, values);
        }

        @Override
        public void setText(String text) throws Exception {
            // Does the same work as addText, with no separate clearing step before it.
            addText(text);
        }

        @Override
        public void complete() {
        }

        @Override
        public void clear() {
            GuiFactory.getGUIInterpreter().clearValues(this);
        }

        @Override
        public JComponent getComponent() {
            return this;
        }

        @Override
        public String getContentType() {
            return "text/html";
        }

        @Override
        public void addRequestListener(TextRequestListenerI listener) {
            listeners.add(listener);
        }

        @Override
        public void fireRequest(TextRequest request) {
            for (TextRequestListenerI listener : listeners) {
                listener.sendRequest(request);
            }
        }

        @Override
        public void fireRefresh() {
            for (Refreshable r : refreshListeners) {
                r.refresh();
            }
        }

        @Override
        public void addRefreshListener(Refreshable listener) {
            refreshListeners.add(listener);
        }

        @Override
        public void removeRefreshListener(Refreshable listener) {
            refreshListeners.remove(listener);
        }

        @Override
        public void refresh() {
            // Behaves the same as fireRefresh: every registered refresh listener is notified, in
            // the order it was added.
            for (Refreshable refresher : refreshListeners) {
                refresher.refresh();
            }
        }
    }
}
