/*
 * Maps alignment names to Swing constants, with LEFT and RIGHT using LEADING and TRAILING so that
 * they follow component orientation. Parsing trims and upper-cases the text, and returns null for
 * blank or unknown names.
 */
package com.jalvelio.agentframework.gui;

import com.jalvelio.util.text.StringUtils;

import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public enum Alignment {
	CENTER(SwingConstants.CENTER),
	LEFT(SwingConstants.LEADING),
	RIGHT(SwingConstants.TRAILING);

	private final int alignment;

	private Alignment(int alignment) {
		this.alignment = alignment;
	}

	public int getSwingAlignment() {
		return alignment;
	}

	public static Alignment getInstance(String text) {
		if (!StringUtils.hasText(text)) {
			return null;
		}
		text = text.trim().toUpperCase();
		try {
			return Alignment.valueOf(text);
		} catch (IllegalArgumentException e) {
			Logger.getLogger(Alignment.class).error("Illegal alignment: \"" + text + "\"", e);
			return null;
		}
	}
}
