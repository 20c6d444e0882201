/*
 * Extends GridBagConstraints with fluent setters that never change the receiver. Each setter
 * copies the current constraints through clone, changes the copy and returns it, so a shared
 * preset can be reused to derive per-cell variants without side effects. Two-value setters (size,
 * pad, position, weight) skip any negative argument and keep the old field, while single-value
 * setters assign whatever they get. Anchor, row-end and indent shortcuts chain onto anchor, size
 * and insets, and the static factories at the bottom build column and page presets plus filler
 * variants that absorb leftover space.
 */
package com.jalvelio.util.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

@SuppressWarnings("serial")
public class GridBagConstraintsBuilder extends GridBagConstraints {

	public GridBagConstraintsBuilder() {}
	
	public GridBagConstraintsBuilder(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
		super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
	}

	public GridBagConstraintsBuilder(GridBagConstraints con) {
		// Copies every field of an existing GridBagConstraints, so a plain constraints object can
		// be turned into a builder.
		this(con.gridx, con.gridy, con.gridwidth, con.gridheight, con.weightx, con.weighty, con.anchor, con.fill, con.insets, con.ipadx, con.ipady);
	}

	@Override
	public GridBagConstraintsBuilder clone() {
		// Builds a fresh instance field by field instead of calling super.clone, so the returned
		// type is always this builder.
		GridBagConstraintsBuilder result = new GridBagConstraintsBuilder();
		
		result.anchor = anchor;
		result.fill = fill;
		result.gridheight = gridheight;
		result.gridwidth = gridwidth;
		result.gridx = gridx;
		result.gridy = gridy;
		Insets i = insets;
		// Insets is mutable, so a new object is made; editing the copy's insets then never alters
		// the source. Null stays null.
		result.insets = i != null ? new Insets(i.top, i.left, i.bottom, i.right) : null ;
		result.ipadx = ipadx;
		result.ipady = ipady;
		result.weightx = weightx;
		result.weighty = weighty;
		
		return result;
	}

	public GridBagConstraintsBuilder anchor(int value) {
		GridBagConstraintsBuilder result = this.clone();
		result.anchor = value;
		return result;
	}

	public GridBagConstraintsBuilder fill(int value) {
		GridBagConstraintsBuilder result = this.clone();
		result.fill = value;
		return result;
	}


	/**
	 * A negative argument leaves that side unchanged. For example, size(0, -1) sets gridwidth to
	 * REMAINDER (0) and keeps gridheight. RELATIVE (-1) therefore can't be set here; width or
	 * height must be used for that.
	 */
	public GridBagConstraintsBuilder size(int width, int height) {
		GridBagConstraintsBuilder result = this.clone();
		if (width >= 0) {
			result.gridwidth = width;
		}
		if (height >= 0) {
			result.gridheight = height;
		}
		return result;
	}

	public GridBagConstraintsBuilder width(int width) {
		GridBagConstraintsBuilder result = this.clone();
		result.gridwidth = width;
		return result;
	}

	public GridBagConstraintsBuilder height(int height) {
		GridBagConstraintsBuilder result = this.clone();
		result.gridheight = height;
		return result;
	}

	/**
	 * Same skip rule as size: a negative padding keeps the current ipadx or ipady.
	 */
	public GridBagConstraintsBuilder pad(int x, int y) {
		GridBagConstraintsBuilder result = this.clone();
		if (x >= 0) {
			result.ipadx = x;
		}
		if (y >= 0) {
			result.ipady = y;
		}
		return result;
	}

	public GridBagConstraintsBuilder padX(int x) {
		GridBagConstraintsBuilder result = this.clone();
		result.ipadx = x;
		return result;
	}

	public GridBagConstraintsBuilder padY(int y) {
		GridBagConstraintsBuilder result = this.clone();
		result.ipady = y;
		return result;
	}

	/**
	 * A negative coordinate keeps the current gridx or gridy, so RELATIVE can only be set through
	 * positionX or positionY.
	 */
	public GridBagConstraintsBuilder position(int x, int y) {
		GridBagConstraintsBuilder result = this.clone();
		if (x >= 0) {
			result.gridx = x;
		}
		if (y >= 0) {
			result.gridy = y;
		}
		return result;
	}
	
	public GridBagConstraintsBuilder positionX(int x) {
		GridBagConstraintsBuilder result = this.clone();
		result.gridx = x;
		return result;
	}
	
	public GridBagConstraintsBuilder positionY(int y) {
		GridBagConstraintsBuilder result = this.clone();
		result.gridy = y;
		return result;
	}


	/**
	 * A negative weight keeps the current value. For example, weight(-1, 0.5) changes only
	 * weighty.
	 */
	public GridBagConstraintsBuilder weight(double x, double y) {
		GridBagConstraintsBuilder result = this.clone();
		if (x >= 0) {
			result.weightx = x;
		}
		if (y >= 0) {
			result.weighty = y;
		}
		return result;
	}

	public GridBagConstraintsBuilder weightX(double x) {
		GridBagConstraintsBuilder result = this.clone();
		result.weightx = x;
		return result;
	}

	public GridBagConstraintsBuilder weightY(double y) {
		GridBagConstraintsBuilder result = this.clone();
		result.weighty = y;
		return result;
	}

	/**
	 * Stores the given Insets object itself rather than a copy.
	 */
	public GridBagConstraintsBuilder insets(Insets value) {
		GridBagConstraintsBuilder result = this.clone();
		result.insets = value;
		return result;
	}

	/**
	 * A negative side falls back to this object's current inset, or 0 when there are no insets.
	 * For example, with insets 5,5,5,5, insets(-1, 10, -1, -1) gives 5,10,5,5.
	 */
	public GridBagConstraintsBuilder insets(int top, int left, int bottom, int right) {
		GridBagConstraintsBuilder result = this.clone();
		Insets i = insets;
		
		if (top < 0) {
			top = i != null ? i.top : 0;
		}
		if (left < 0) {
			left = i != null ? i.left : 0;
		}
		if (bottom < 0) {
			bottom = i != null ? i.bottom : 0;
		}
		if (right < 0) {
			right = i != null ? i.right : 0;
		}

		result.insets = new Insets(top, left, bottom, right);
		
		return result;
	}

	/**
	 * Adds to the existing left inset rather than replacing it. With insets 5,5,5,5, indent(20)
	 * yields left 25 and the other sides 5. With null insets it yields 0,20,0,0.
	 */
	public GridBagConstraintsBuilder indent(int left) {
		left += insets != null ? insets.left : 0 ;
		return this.insets(-1, left, -1, -1);
	}
	
	public GridBagConstraintsBuilder indent() {
		return this.indent(20);
	}

	// anchor shortcut
	public GridBagConstraintsBuilder west() {
		return this.anchor(WEST);
	}

	public GridBagConstraintsBuilder east() {
		return this.anchor(EAST);
	}

	public GridBagConstraintsBuilder north() {
		return this.anchor(NORTH);
	}

	public GridBagConstraintsBuilder south() {
		return this.anchor(SOUTH);
	}

	public GridBagConstraintsBuilder center() {
		return this.anchor(CENTER);
	}

	public GridBagConstraintsBuilder northwest() {
		return this.anchor(NORTHWEST);
	}
	
	public GridBagConstraintsBuilder northeast() {
		return this.anchor(NORTHEAST);
	}
	
	public GridBagConstraintsBuilder southwest() {
		return this.anchor(SOUTHWEST);
	}

	public GridBagConstraintsBuilder southeast() {
		return this.anchor(SOUTHEAST);
	}


	/**
	 * gridwidth REMAINDER makes the component the last one in its row. Height is left untouched by
	 * passing -1.
	 */
	public GridBagConstraintsBuilder eoln() {
		return this.size(0, -1);
	}

	/**
	 * Both width and height become REMAINDER, so the component takes the rest of the row and of
	 * the column.
	 */
	public GridBagConstraintsBuilder remainder() {
		return this.size(0, 0);
	}

	
	public static GridBagConstraintsBuilder getPanelColumnConstraints() {
		// Column preset: anchored top-left, fills both ways, has a 5-pixel margin, ends its row,
		// and takes full horizontal weight but little vertical weight.
		return new GridBagConstraintsBuilder().northwest().weight(1,0.1).fill(BOTH).insets(5,5,5,5).eoln();
	}

	public static GridBagConstraintsBuilder getPanelColumnFillerConstraints() {
		// Filler for the end of a column: full weight on both axes and REMAINDER span, so it
		// absorbs the space left over below the real rows.
		return getPanelColumnConstraints().weight(1,1).remainder();
	}

	public static GridBagConstraintsBuilder getStandardPageConstraints() {
		// Page preset: anchored west, fills horizontally and has a 2-pixel margin. It does not end
		// the row, so cells can sit side by side.
		return new GridBagConstraintsBuilder().west().weight(.2,.1).fill(HORIZONTAL).insets(2,2,2,2);
	}

	public static GridBagConstraintsBuilder getStandardPageFillerConstraints() {
		return getStandardPageConstraints().weight(.5,.5).remainder();
	}
	
}
