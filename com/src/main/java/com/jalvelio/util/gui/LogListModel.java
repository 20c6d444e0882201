/*
 * DefaultListModel of strings that can also join its lines into one text.
 */
package com.jalvelio.util.gui;

import javax.swing.DefaultListModel;

/**
 * List model of log lines, whose whole content can be taken as one text (e.g. for the clipboard).
 */
public class LogListModel extends DefaultListModel<String> {

	/**
	 * The lines joined by newlines; a null line (an exception without message) gives an empty line,
	 * as the list shows it.
	 */
	public String contentToString() {
		StringBuilder sb = new StringBuilder();
		// No newline follows the last line; e.g. "a", null, "b" give "a\n\nb", and an empty model
		// gives "".
		for (int i = 0; i < getSize(); i++) {
			if (i > 0) sb.append('\n');
			String line = getElementAt(i);
			if (line != null) sb.append(line);
		}
		return sb.toString();
	}
}
