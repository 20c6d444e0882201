/*
 * Static helper that draws text in Swing components so it matches the rendering of Swing's own
 * labels.
 */
package com.jalvelio.util.gui.hebrew;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Swing drawing helpers missing from SwingUtilities.
 */
public class SwingUtilitiesX {

	/**
	 * Draws the text at the baseline point (x, y) in the graphics' colour, with the component's
	 * font and text antialiasing, as Swing's own labels draw their text.
	 */
	public static void drawString(JComponent component, Graphics g, String text, int x, int y) {
		// Only a Graphics2D can take the component's antialiasing hints. Any other Graphics falls
		// back to a plain drawString with its own current font.
		if (g instanceof Graphics2D) {
			BasicGraphicsUtils.drawString(component, (Graphics2D) g, text, x, y);
		} else {
			g.drawString(text, x, y);
		}
	}
}
