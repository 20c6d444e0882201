package com.jalvelio.util.gui.xuml;

import java.awt.Component;

import org.w3c.dom.Element;

/**
 * Factory for creating GUI components from XUML and for accessing their values.
 *
 * @param <T> the component class that represents the (GUI) view
 * @param <D> the class of the component's value
 */
public interface ComponentFactoryI <T extends Component, D> {

	/**
	 * Identifies the component class that represents the view.
	 */
	Class<T> getComponentClass();

	/**
	 * Identifies the class of the component's value.
	 */
	Class<D> getDataClass();

	/**
	 * Retrieves the XUML tag name handled by this factory, like "String" or "Button"
	 */
	String getType();

	/**
	 * Creates the GUI component from its XUML definition
	 * @param propertiesNode the XUML definition
	 * @return the component
	 */
	T createInstance(Element propertiesNode);

	/**
	 * Assigns a value to a GUI component.
	 * @param guiComponent the component representing the view
	 * @param value the value to assign
	 */
	void setValue(T guiComponent, Object value);

	/**
	 * Retrieves the value of a GUI component.
	 * @param guiComponent the component representing the view
	 * @return the component's value
	 */
	D getValue(T guiComponent);
}
