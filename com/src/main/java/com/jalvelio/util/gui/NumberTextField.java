/*
 * JTextField whose own document filters every insert, so typed, pasted and programmatically set
 * text all pass through the same digit filter. The field reads back as an int through getValue.
 */
package com.jalvelio.util.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that holds a non-negative whole number: only digits are taken in, and no more than
 * the maximum length (no limit until {@link #setMaxLen(int)} sets one).
 */
public class NumberTextField extends JTextField {

	/**
	 * NumberDocument reads this on every insert; setting a new limit does not shorten text already
	 * in the field.
	 */
	private int maxLen = 0;

	public NumberTextField() {
		super();
		setDocument(new NumberDocument());
	}

	public NumberTextField(int value, int columns) {
		super(columns);
		setDocument(new NumberDocument());
		setValue(value);
	}

	/**
	 * @param maxLen the largest number of digits; 0 or less means no limit
	 */
	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}

	/**
	 * An empty field, or a number too big for an int, reads as 0.
	 */
	public int getValue() {
		try {
			// The largest value that parses is 2147483647; "" or any longer number falls back to
			// 0.
			return Integer.parseInt(getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setValue(int value) {
		// The text goes through the digit filter, so -42 shows as 42, and with maxLen 3 the value
		// 12345 shows as 123.
		setText(Integer.toString(value));
	}

	/**
	 * Drops every character of an insert that is not a digit, and cuts the insert where the text
	 * would grow beyond maxLen.
	 */
	private class NumberDocument extends PlainDocument {

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			StringBuilder digits = new StringBuilder(str.length());
			for (char c : str.toCharArray()) {
				if (Character.isDigit(c)) {
					digits.append(c);
				}
			}
			if (maxLen > 0) {
				// Room is counted from the current length; e.g. with maxLen 4 and "12" in the
				// field, pasting "a3b45" keeps "34".
				int room = maxLen - getLength();
				if (room <= 0) {
					return;
				}
				if (digits.length() > room) {
					digits.setLength(room);
				}
			}
			super.insertString(offs, digits.toString(), a);
		}
	}
}
