/*
 * Integer input made of a right-aligned number field and stacked up/down arrow buttons, backed by
 * a BoundedRangeModel that holds the value divided by factor. A model change listener copies each
 * new model value into the field. Enter, focus loss, the arrow keys and the buttons push values
 * from the field back into the model, clamped to its range. External change listeners go both on
 * the model and into a local set so they can be listed.
 */
package com.jalvelio.util.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class Spinner extends JPanel {

	private final Set<ChangeListener> listeners = new LinkedHashSet<ChangeListener>(5);

	private final BoundedRangeModel model;
	private final NumberTextField textf;
	private BasicArrowButton upb;
	private BasicArrowButton downb;

	private int factor = 1;

	/**
	 * The model has minimum 0 and extent 0; DefaultBoundedRangeModel throws
	 * IllegalArgumentException here if d is outside 0..max, since d is not clamped first.
	 */
	public Spinner(int d, int max) {
		model = new DefaultBoundedRangeModel(d, 0, 0, max);
		textf = new NumberTextField(d, 2);
		textf.addKeyListener(new RollKeyListener());
		spinnerCreate(d);
	}

	public Spinner(int d, int min, int max) {
		// Clamping first keeps the model constructor from rejecting an out-of-range start value:
		// Spinner(50, 0, 10) starts at 10.
		d = Math.max(min, Math.min(max, d));
		model = new DefaultBoundedRangeModel(d, 0, min, max);
		textf = new NumberTextField(d, 2);
		textf.addKeyListener(new RollKeyListener());
		spinnerCreate(d);
	}

	public int getFactor() {
		return factor;
	}

	/***
	 * Set a new factor
	 * 
	 * @param factor
	 * must be greater than 0
	 */
	public void setFactor(int factor) {
		if (factor <= 0) throw new IllegalArgumentException("Factor must be greater than 0");
		// Bounds and value are rescaled using the old factor: min 0, max 100, value 50 with factor
		// 1, then setFactor(10), gives 0, 10 and 5, and getValue still returns 50.
		int min = Math.round(model.getMinimum() * this.factor / factor);
		int max = Math.round(model.getMaximum() * this.factor / factor);
		int val = Math.round(model.getValue() * this.factor / factor);
		// Minimum and maximum are set before the value so the model clamps the value to the new
		// range.
		model.setMinimum(min);
		model.setMaximum(max);
		model.setValue(val);
		// The field is refreshed from the model, not from val, because the model may have clamped
		// it.
		textf.setValue(model.getValue());
		// the latest for a correct calculation
		this.factor = factor;
	}

	public int getValue() {
		return model.getValue() * factor;
	}

	public void setValue(int v) {
		// The value is divided by factor, so with factor 10 setValue(57) stores 5 and getValue
		// then returns 50.
		model.setValue(v / factor);
		textf.setValue(model.getValue());
	}

	public void setEnabled(boolean val) {
		super.setEnabled(val);
		textf.setEnabled(val);
		upb.setEnabled(val);
		downb.setEnabled(val);
	}

	/**
	 * The maximum equals the preferred size so BoxLayout parents do not stretch the spinner.
	 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public void setToolTipText(String text) {
		super.setToolTipText(text);
		textf.setToolTipText(text);
		upb.setToolTipText(text);
		downb.setToolTipText(text);
	}

	public void addChangeListener(ChangeListener cl) {
		listeners.add(cl);
		// The local set only feeds getChangeListeners; the model itself fires the events. The
		// internal field-sync listener is added to the model directly and is not in the set.
		model.addChangeListener(cl);
	}

	public void removeChangeListener(ChangeListener cl) {
		listeners.remove(cl);
		model.removeChangeListener(cl);
	}

	public ChangeListener[] getChangeListeners() {
		return listeners.toArray(new ChangeListener[listeners.size()]);
	}

	public void addCaretListener(CaretListener cl) {
		textf.addCaretListener(cl);
	}

	public int getColumns() {
		return textf.getColumns();
	}

	public void setColumns(int columns) {
		textf.setColumns(columns);
	}

	private void spinnerCreate(int d) {
		textf.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				// Typed text is committed only when it differs from the model, clamped to the
				// model's range: typing 500 with max 100 stores 100 and shows 100.
				if (model.getValue() != textf.getValue()) {
					int val = Math.min(model.getMaximum(), Math.max(model.getMinimum(), textf.getValue()));
					model.setValue(val);
					textf.setValue(val);
				}
			}
		});

		ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				textf.setValue(model.getValue());
			}
		};

		model.addChangeListener(cl);
		// factor is still 1 during construction, so d goes into the model unchanged.
		setValue(d);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		textf.setEditable(true);
		textf.setHorizontalAlignment(SwingConstants.RIGHT);
		ActionListener t = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The raw typed value goes to the model, and DefaultBoundedRangeModel clamps it to
				// its range.
				model.setValue(textf.getValue());
			}
		};

		textf.addActionListener(t);
		JPanel arrows = new JPanel();
		arrows.setLayout(new BoxLayout(arrows, BoxLayout.Y_AXIS));
		upb = new BasicArrowButton(SwingConstants.NORTH) {
			public Dimension getPreferredSize() {
				// Each arrow is half the field's preferred height so the two stacked buttons match
				// the field.
				return new Dimension(16, (int)textf.getPreferredSize().getHeight() / 2);
			}
		};

		ActionListener up = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// A step is one model unit, which is factor units in getValue terms: with factor
				// 10, one click moves getValue by 10.
				int val = Math.min(model.getMaximum(), model.getValue() + 1);
				textf.setValue(val);
				model.setValue(val);
			}
		};

		upb.addActionListener(up);
		arrows.add(upb);
		downb = new BasicArrowButton(SwingConstants.SOUTH) {
			public Dimension getPreferredSize() {
				return new Dimension(16, (int)textf.getPreferredSize().getHeight() / 2);
			}
		};
		ActionListener dw = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				int val = Math.max(model.getMinimum(), model.getValue() - 1);
				textf.setValue(val);
				model.setValue(val);
			}
		};

		downb.addActionListener(dw);
		arrows.add(downb);
		add(arrows);
		add(textf);
		doLayout();

		Dimension size = getPreferredSize();
		// The minimum size is fixed once the children are laid out, so the spinner does not shrink
		// below its preferred size.
		setMinimumSize(size);
	}

	protected void selectAll() {
		String tmp = textf.getText();

		// An empty field leaves the selection unchanged.
		if ((tmp == null) || (tmp.length() == 0)) { return; }

		textf.setSelectionStart(0);
		textf.setSelectionEnd(tmp.length());
	}

	private class RollKeyListener extends KeyAdapter {

		public void keyPressed(KeyEvent e) {

			// Typed text is committed first so the step starts from what the user sees: typing 7
			// and pressing up gives 8, not one above the old model value.
			if ((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_DOWN)) {
				if (model.getValue() != textf.getValue()) { // user-input probably
					int val = Math.min(model.getMaximum(), Math.max(model.getMinimum(), textf.getValue()));
					model.setValue(val);
					textf.setValue(val);
				}
			}

			if (e.getKeyCode() == KeyEvent.VK_UP) {
				int val = Math.min(model.getMaximum(), model.getValue() + 1);
				textf.setValue(val);
				model.setValue(val);
				// Selecting the whole text lets the next typed digits replace the stepped value.
				selectAll();
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				int val = Math.max(model.getMinimum(), model.getValue() - 1);
				textf.setValue(val);
				model.setValue(val);
				selectAll();
			}

		}
	}
}
