/*
 * Splits label text into runs of Hebrew and non-Hebrew characters and reverses the characters of
 * each Hebrew run. The runs are then either painted left to right, with x moved by each run's
 * measured width, or joined into one string. Null input gives no runs, and text without Hebrew
 * stays one unchanged run.
 */
package com.jalvelio.util.gui.hebrew;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class HebrewFilenamePainter {
	
	/**
	 * Only the Unicode Hebrew block, U+0590 to U+05FF, counts; presentation forms outside it do
	 * not.
	 */
	public static boolean isHebrew(char ch) {
		// Unicode Hebrew block
		return (ch >= 0x590 && ch <= 0x5FF);
	}

	
	public static boolean containsHebrew(String text) {
		if (text == null) {
			return false;
		}
		else {
			for (int i = 0; i < text.length(); ++i) {
				if (isHebrew(text.charAt(i))) {
					return true;
				}
			}
			return false;
		}
	}

	
	public static String[] splitHebrewFilename(String filename) {
		if (filename == null) {
			return new String[0];
		}
		
		if (!containsHebrew(filename)) {
			return new String[] { filename };
		}
		
		List<String> words = new ArrayList<String>(10);
		// Because the first run starts as non-Hebrew, leading spaces before a Hebrew letter become
		// a run of their own.
		boolean hebrew = false;
		
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < filename.length(); ++i) {
			char c = filename.charAt(i);
			
			// A space never changes the run kind, so it joins the run in progress: "ab " followed
			// by a Hebrew letter gives the runs "ab " and that letter.
			if (c == ' ') {
				buf.append(c);
			}
			else {
				boolean chebrew = isHebrew(c);
				// A run closes only when a non-space character switches kind; the length check
				// keeps empty runs out of the list.
				if (buf.length() > 0 && hebrew != chebrew) {
					words.add(buf.toString());
					buf = new StringBuilder();
				}
				
				buf.append(c);
				hebrew = chebrew;
			}
		}
		
		if (buf.length() > 0) {
			words.add(buf.toString());
		}
		
		String[] result = words.toArray(new String[words.size()]);
		for (int i = 0; i < result.length; ++i) {
			result[i] = reverseHebrewWord(result[i]);
		}
		
		return result;
	}
	
	
	/**
	 * Leading and trailing spaces stay in place and only the characters between them are reversed:
	 * X, Y, Z plus one trailing space become Z, Y, X plus that space.
	 */
	public static String reverseHebrewWord(String text) {
		if (!containsHebrew(text)) {
			return text;
		}
		
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i) {
			if (text.charAt(i) == ' ') {
				result.append(' ');
			}
			else {
				break;
			}
		}
		
		int leadingSpace = result.length();
		
		int trailingSpace = 0;
		for (int i = text.length() - 1; i >= 0; --i) {
			if (text.charAt(i) == ' ') {
				++trailingSpace;
			}
			else {
				break;
			}
		}

		for (int i = text.length() - trailingSpace - 1; i >= leadingSpace; --i) {
			result.append(text.charAt(i));
		}
		
		for (int i = 0; i < trailingSpace; ++i) {
			result.append(' ');
		}
		
		return result.toString();
	}
	
	
	public static String prepareHebrewFilename(String filename) {
		if (!containsHebrew(filename)) {
			return filename;
		}
		
		String[] words = splitHebrewFilename(filename);
		StringBuilder result = new StringBuilder();
		
		for (String word : words) {
			result.append(word);
		}
		return result.toString();
	}

	public static void paintHebrewFilename(JComponent component, Graphics g, String text,
			int textX, int textY) {

		g.setColor(component.getForeground());
		
		String[] words = splitHebrewFilename(text);
		// With one run, the original text is drawn in a single call.
		if (words == null || words.length == 0) {
			// nop
		}
		else if (words.length == 1) {
			SwingUtilitiesX.drawString(component, g, text, textX, textY);
		}
		else {
			FontMetrics fm = component.getFontMetrics(component.getFont());
			
			for (String word : words) {
				SwingUtilitiesX.drawString(component, g, word, textX, textY);
				Rectangle2D bounds = fm.getStringBounds(word, g);
				// The width is truncated to whole pixels before the next run starts.
				textX += (int) bounds.getWidth();
			}
		}
    }

	
	public static void paintDisabledHebrewFilename(JComponent component, Graphics g, String text,
			int textX, int textY) {
		
		Color background = component.getBackground();
		
		String[] words = splitHebrewFilename(text);
		if (words == null || words.length == 0) {
			// nop
		}
		else if (words.length == 1) {
			// A brighter copy, offset one pixel down and right, sits under a darker copy; both
			// colors come from the background.
			g.setColor(background.brighter());
			SwingUtilitiesX.drawString(component, g, text, textX + 1, textY + 1);
			
			g.setColor(background.darker());
			SwingUtilitiesX.drawString(component, g, text, textX, textY);
		}
		else {
			FontMetrics fm = component.getFontMetrics(component.getFont());
			
			for (String word : words) {
				g.setColor(background.brighter());
				SwingUtilitiesX.drawString(component, g, word, textX + 1, textY + 1);
				
				g.setColor(background.darker());
				SwingUtilitiesX.drawString(component, g, word, textX, textY);
				
				Rectangle2D bounds = fm.getStringBounds(word, g);
				textX += (int) bounds.getWidth();
			}
		}
    }
}
