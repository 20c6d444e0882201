package com.jalvelio.util.gui.xuml.controls;

import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Builds JLabel components and applies xuml properties: text, an icon loaded from the images
 * folder and an HTML tooltip.
 */
public class LabelFactory extends AbstractSwingFactory<JLabel, String> {
    
    private final Logger log = Logger.getLogger(LabelFactory.class.getSimpleName());

    public LabelFactory() {
        super(JLabel.class, String.class);
    }

    @Override
    protected Object getComponentValue(JLabel component) {
        return component.getText();
    }

    @Override
    protected void setComponentValue(JLabel component, String value) {
        // A non-null value is wrapped in html tags so Swing renders it as HTML; null clears the
        // text.
        if(value != null)
            component.setText(String.format("<html>%s</html>",value));
        else
            component.setText(value);
    }

    @Override
    protected void setProperties(JLabel component, Map<String, Object> properties) {
        super.setProperties(component,  properties);
        String text = get(properties, "text", null);
        // The text property is set as given, with no html wrapping, unlike setComponentValue.
        if(text != null)
            component.setText(text);
        String icon = get(properties, "icon", null);
        if(icon != null)
            try {
                // The icon path is relative to the images folder; a failure is logged and the
                // label keeps no icon.
                component.setIcon(new ImageIcon("images/" + icon));
            } catch (Exception e) {
               log.error("Could not create icon",e);
            }
        String tooltip = get(properties, "tooltip", null);
        if(tooltip != null) {
            // Each "." gets a line break after it, so "Save. Exit" becomes "<html>Save.<br>
            // Exit</html>", one sentence per line.
            if (tooltip.contains("."))
              tooltip = tooltip.replaceAll("\\.", "\\.<br>");
            component.setToolTipText(String.format("<html>%s</html>",tooltip));
        }
    }
}
