/*
 * Installs a BorderLayout on a container and adds each child with the constraint that
 * Cast.getConstant yields for BorderLayout and the given constraints string; the additional
 * element and the layout element go unused.
 */
package com.jalvelio.util.gui.xuml.layout;

import com.jalvelio.util.gui.xuml.LayoutFactoryI;
import com.jalvelio.util.type.Cast;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import org.w3c.dom.Element;

/**
 * A layout manager for the BorderLayout manager.
 * 
 */
public class BorderLayoutFactory implements LayoutFactoryI {
	
	@Override
	public void addComponent(Container parent, Component child, String constraints, Element additional) {
		parent.add(child, Cast.getConstant(BorderLayout.class, constraints));
	}
	
	@Override
	public void setLayout(Container component, Element constraints) {
		component.setLayout(new BorderLayout());
	}
	
}
