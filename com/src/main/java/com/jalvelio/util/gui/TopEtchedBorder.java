/*
 * EtchedBorder that paints two lines along the top edge and reserves space only there.
 */
package com.jalvelio.util.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * Etched line along the top edge only, e.g. to set a button row apart from the content above it.
 */
public class TopEtchedBorder extends EtchedBorder {

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The shadow line comes first and the highlight line one pixel below it, which gives the
		// etched look.
		g.setColor(getShadowColor(c));
		g.drawLine(x, y, x + width - 1, y);
		g.setColor(getHighlightColor(c));
		g.drawLine(x, y + 1, x + width - 1, y + 1);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Two pixels on top match the two lines drawn; the other sides take no space.
		insets.set(2, 0, 0, 0);
		return insets;
	}
}
