/*
 * Empty icon of the same 11 by 11 size as BevelArrowIcon, so a header keeps its layout when this
 * icon replaces the arrow.
 */
package com.jalvelio.util.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that paints nothing; it holds the place of a sort arrow so that header texts do not move.
 */
public class BlankIcon implements Icon {

	private static final int SIZE = 11;

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}
}
