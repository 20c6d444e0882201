/*
 * Attaches a click action to a button that builds a prp request URI from an event element, runs it
 * through the manager's RPC services, and shows the reply in a message dialog. The host and port
 * come from the URI text when given there, and otherwise from the element's attributes or
 * defaults. The element is read again on each click, so later edits to it take effect.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.util.gui.xuml.ComponentEventFactoryI;
import com.jalvelio.util.gui.xuml.GuiInterpreterI;
import com.jalvelio.util.text.StringUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Factory that executes a prp request when the form is submitted by the button that holds the
 * element, and displays the result.
 */
public class SubmitRequestFactory implements ComponentEventFactoryI<Component> {

	public EventType getEventType() {
		return EventType.SUBMIT;
	}

	public DefinitionType getDefinitionType() {
		return DefinitionType.REQUEST;
	}

	/**
	 * The component must be an AbstractButton, or the cast throws ClassCastException when the
	 * handler is added.
	 */
	public void addEventHandler(Component component, final Element eventElement, final GuiInterpreterI interpreter) {
		
		// The request runs each time the button is pressed, not only the first time.
		((AbstractButton) component).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				String host = eventElement.getAttribute("host");
				// A missing or blank host attribute falls back to "plugin".
				host = (!StringUtils.hasText(host)?"plugin":host.trim());
				
				String port = eventElement.getAttribute("port");
				port = (!StringUtils.hasText(port)?null:port.trim());
				
				String content = eventElement.getTextContent();
				if (!StringUtils.hasText(content)) {
					Logger.getLogger(SubmitRequestFactory.class).error("No request URI specified - default used");
					content = "prp://"+host+(port!=null?":"+port:"")+"/"+EventType.SUBMIT.toString().toLowerCase();
				} else {
					content = content.trim();
				}
				
				try {
					URI uri = new URI(content);
					
					host = (StringUtils.hasText(uri.getHost())?uri.getHost():host);
					port = (uri.getPort()>0?Integer.toString(uri.getPort()):port);
					
					// -1 leaves the port undefined when none was given
					uri = new URI("prp", null, host, (port!=null?Integer.parseInt(port):-1), uri.getPath(), uri.getQuery(), uri.getFragment());
					// The URI is rebuilt with the scheme forced to prp and any user info dropped;
					// a non-numeric port makes parseInt throw, which the catch below logs.
					String result = Manager.getInstance().getCoreFactory().getRpcServices().executeRequest(uri.toString());
					
					// The reply is wrapped in HTML tags, so Swing renders any markup it contains.
					JOptionPane.showMessageDialog(null, "<HTML>"+result+"</HTML>");
				} catch (Exception ex) {
					Logger.getLogger(SubmitRequestFactory.class).error(ex);
				}
			}
		});
	}
}
