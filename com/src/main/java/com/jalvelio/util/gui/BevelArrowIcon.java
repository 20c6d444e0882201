/*
 * Draws an 11-pixel triangle from three lines, in two colours chosen once in the constructor from
 * the look and feel.
 */
package com.jalvelio.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Bevelled triangle showing a sort direction: direction 0 points up, 1 points down.
 * The light and dark edges swap when the arrow is raised or pressed.
 */
public class BevelArrowIcon implements Icon {

	/**
	 * Any direction other than 1 draws the upward arrow.
	 */
	private static final int DOWN = 1;

	private static final int SIZE = 11;

	private final int direction;
	private final Color edge1;
	private final Color edge2;

	public BevelArrowIcon(int direction, boolean raised, boolean pressed) {
		this.direction = direction;
		Color highlight = UIManager.getColor("controlLtHighlight");
		Color shadow = UIManager.getColor("controlShadow");
		// Look-and-feel colours that are not defined fall back to white and gray.
		if (highlight == null) highlight = Color.white;
		if (shadow == null) shadow = Color.gray;
		// When exactly one of raised and pressed is true (e.g. raised and not pressed), the
		// highlight goes to edge1 and the shadow to edge2; when both or neither are true, the two
		// swap.
		if (raised ^ pressed) {
			edge1 = highlight;
			edge2 = shadow;
		} else {
			edge1 = shadow;
			edge2 = highlight;
		}
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int size = SIZE;
		int mid = size / 2;
		// With SIZE 11, mid is 5: the down arrow's tip is at (x + 5, y + 10), and its top edge
		// runs from x to x + 10.
		if (direction == DOWN) {
			// left edge, right edge, top edge
			g.setColor(edge1);
			g.drawLine(x, y, x + mid, y + size - 1);
			g.setColor(edge2);
			g.drawLine(x + size - 1, y, x + mid, y + size - 1);
			g.setColor(edge1);
			g.drawLine(x, y, x + size - 1, y);
		} else {
			// left edge, right edge, bottom edge
			g.setColor(edge1);
			g.drawLine(x + mid, y, x, y + size - 1);
			g.setColor(edge2);
			g.drawLine(x + mid, y, x + size - 1, y + size - 1);
			// The base line keeps edge2, the colour set for the right edge.
			g.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
		}
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}
}
