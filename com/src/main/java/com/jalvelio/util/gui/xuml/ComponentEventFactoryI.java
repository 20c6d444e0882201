package com.jalvelio.util.gui.xuml;

import java.awt.Component;

import org.w3c.dom.Element;

/**
 * Factory that attaches event handlers to GUI components created from XUML.
 * <p>
 * Event definitions are either {@link DefinitionType#REQUEST requests} or
 * {@link DefinitionType#JAVASCRIPT JavaScript} snippets.
 */
public interface ComponentEventFactoryI <T extends Component> {

	/** protocol for plugin requests (<code>prp</code>) **/
	public static final String PLUGIN_REQUEST_PROTOCOL = "prp";
	
	/** host for plugin requests (<code>plugin</code>) **/
	public static final String PLUGIN_REQUEST_HOST = "plugin";

	/** attribute name for the plugin request host **/
	public static final String ATTRIB_HOST = "host";
	
	/** attribute name for the plugin request port **/
	public static final String ATTRIB_PORT = "port";

	/**
	 * The kind of event a factory handles; each factory reports exactly one through
	 * getEventType(), and its definition kind through getDefinitionType(). Handlers are attached
	 * per XUML method node by addEventHandler. The constants above name the protocol, host and
	 * attributes that request definitions use for plugin requests.
	 */
	public enum EventType {
		ACTION,

		LOAD,

		SUBMIT
	}
	
	/**
	 * The kind of event definition.
	 * <p>
	 * <code>REQUEST</code>: the definition describes a request,<br/>
	 * <code>JAVASCRIPT</code>: the definition is a JavaScript snippet.
	 */
	public static enum DefinitionType { REQUEST, JAVASCRIPT };

	/**
	 * Retrieves the event type handled by this factory.
	 */
	EventType getEventType();

	/**
	 * Retrieves the definition type used by this factory.
	 */
	DefinitionType getDefinitionType();

	/**
	 * Adds the event handler described by an XUML node to a component.
	 * @param component the concerned component
	 * @param methodNode the XUML definition of the event
	 * @param interpreter the interpreter building the GUI
	 */
	void addEventHandler(T component, Element methodNode, GuiInterpreterI interpreter);
}
