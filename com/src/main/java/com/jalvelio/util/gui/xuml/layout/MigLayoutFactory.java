/*
 * Builds a MigLayout from three attributes of the layout element and adds children with their
 * constraints string passed straight through. Attributes without text fall back to defaults, and a
 * rejected value is logged, not thrown, so the container still gets the layout.
 */
package com.jalvelio.util.gui.xuml.layout;

import com.jalvelio.util.gui.xuml.LayoutFactoryI;
import com.jalvelio.util.text.StringUtils;

import java.awt.Component;
import java.awt.Container;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class MigLayoutFactory implements LayoutFactoryI {

	private static final String DEFAULT_LAYOUT_CONSTRAINTS = "";
	/**
	 * Two columns separated by a 15-pixel gap, used when no column constraints are given.
	 */
	private static final String DEFAULT_COLUMN_CONSTRAINTS = "[]15[]";
	private static final String DEFAULT_ROW_CONSTRAINTS = "";
	
	@Override
	public void addComponent(Container parent, Component child, String constraints, Element additional) {
		parent.add(child, constraints);
	}
	
	@Override
	public void setLayout(Container component, Element constraints) {
		MigLayout layout = new MigLayout();
		
		String layoutConstraints = constraints.getAttribute("layoutconstraints");
        String rowConstraints = constraints.getAttribute("rowconstraints");
		String colConstraints = constraints.getAttribute("columnconstraints");
		
		// If one setter rejects its string, the setters after it are skipped and those constraints
		// stay as new MigLayout() left them.
		try {
			layout.setLayoutConstraints(StringUtils.hasText(layoutConstraints) ? layoutConstraints : DEFAULT_LAYOUT_CONSTRAINTS);
			layout.setRowConstraints(StringUtils.hasText(rowConstraints) ? rowConstraints : DEFAULT_ROW_CONSTRAINTS);
			layout.setColumnConstraints(StringUtils.hasText(colConstraints) ? colConstraints : DEFAULT_COLUMN_CONSTRAINTS);
		} catch (IllegalArgumentException e) {
            Logger.getLogger(MigLayoutFactory.class).warn("Illegal argument", e);
		}

		component.setLayout(layout);
	}

}
