/*
 * Installs a plain FlowLayout and adds children with no constraint, so they are placed in the
 * order added; the constraints string and both elements are ignored.
 */
package com.jalvelio.util.gui.xuml.layout;

import com.jalvelio.util.gui.xuml.LayoutFactoryI;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import org.w3c.dom.Element;

/**
 * A layout manager for the FlowLayout manager.
 *
 */
public class FlowLayoutFactory implements LayoutFactoryI {

	public void addComponent(Container parent, Component child, String constraints, Element additional) {
		parent.add(child);
	}

	public void setLayout(Container component, Element constraints) {
		component.setLayout(new FlowLayout());
	}

}
