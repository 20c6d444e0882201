/*
 * Creates labels whose text is wrapped in html tags, so Swing renders it as HTML. Reading the
 * value back strips the markup again.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.text.HtmlUtils;

import java.util.Map;

import javax.swing.JLabel;

/**
 * Label factory that wraps its text by rendering it as HTML.
 */
public class WrapLabelFactory extends AbstractSwingFactory<WrapLabelFactory.JWrapLabel, String> {

	public static class JWrapLabel extends JLabel {
		
	}

	public WrapLabelFactory() {
		super(JWrapLabel.class, String.class);
	}
	
	protected Object getComponentValue(JWrapLabel component) {
		return HtmlUtils.stripHtml(component.getText());
	}

	protected void setComponentValue(JWrapLabel component, String value) {
		// A null value clears the label rather than showing empty html tags.
		if (value!=null) {
			component.setText(String.format("<html>%s</html>", value));
		} else {
			component.setText("");
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void setProperties(JWrapLabel component, Map<String, Object> properties) {
		super.setProperties(component, properties);
		
		String text = get(properties, "text", null);
		// The "text" property gets the same html wrapping as setComponentValue.
		if (text!=null) { component.setText(String.format("<html>%s</html>", text)); }
	}
}
