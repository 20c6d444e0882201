package com.jalvelio.util.gui.xuml;

import java.awt.Component;
import java.awt.Container;

import org.w3c.dom.Element;

/**
 * Factory that sets up container layouts and adds components to them
 */
public interface LayoutFactoryI {

	void setLayout(Container container, Element layoutNode);

	/**
	 * The layout expression is already localized when passed.
	 */
	void addComponent(Container container, Component component, String localizedLayoutExpression, Element propertiesNode);

}
