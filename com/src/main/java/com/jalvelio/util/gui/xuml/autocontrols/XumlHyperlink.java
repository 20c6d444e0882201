/*
 * Swing factory for the XUML hyperlink element. It builds a JXHyperlink and stores the url in a
 * client property, which serves as the component's value. A click opens that url in the browser.
 * The displayed text follows the url unless the link was given text of its own.
 */
package com.jalvelio.util.gui.xuml.autocontrols;

import com.jalvelio.util.gui.xuml.controls.AbstractSwingFactory;
import com.jalvelio.util.os.LaunchUtils;
import com.jalvelio.util.text.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import org.jdesktop.swingx.JXHyperlink;

/**
 * XUML "hyperlink": a link whose value is a url, opened in the browser when clicked. The link shows
 * its "text" property, or the url when it has none. Example:
 * <pre>&lt;hyperlink url="http://localhost/help"&gt;Help&lt;/hyperlink&gt;</pre>
 */
public class XumlHyperlink extends AbstractSwingFactory<JXHyperlink, String> {

	/** client property holding the url */
	private static final String URL_PROPERTY = "xuml-url";

	public XumlHyperlink() {
		super(JXHyperlink.class, String.class, "hyperlink");
	}

	@Override
	protected JXHyperlink createComponent() {
		final JXHyperlink result = super.createComponent();
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The url is read at click time, not when the listener is added, so later value
				// changes take effect. A blank or null url does nothing.
				String url = getValue(result);
				if (StringUtils.hasText(url)) {
					LaunchUtils.launchBrowser(url.trim());
				}
			}
		});
		return result;
	}

	@Override
	protected Object getComponentValue(JXHyperlink component) {
		return component.getClientProperty(URL_PROPERTY);
	}

	@Override
	protected void setComponentValue(JXHyperlink component, String value) {
		Object oldValue = component.getClientProperty(URL_PROPERTY);
		component.putClientProperty(URL_PROPERTY, value);
		// a link without text of its own shows its url
		if (!StringUtils.hasText(component.getText()) || component.getText().equals(oldValue)) {
			component.setText(value);
		}
	}

	@Override
	protected void setProperties(JXHyperlink component, Map<String, Object> properties) {
		super.setProperties(component, properties);

		String text = get(properties, "text", null);
		if (text != null) {
			component.setText(text.trim());
		}
		String url = get(properties, "url", null);
		if (url != null) {
			setComponentValue(component, url);
		}
	}
}
