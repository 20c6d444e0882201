package com.jalvelio.util.gui.hebrew;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * An override of {@link JLabel} for filenames that might contain Hebrew
 * characters.
 * <p>
 * It always inspects display setting to see if hebrew processing was requested.
 */
public class JHebrewFilename extends JLabel {
	public JHebrewFilename() {
		super();
	}

	public JHebrewFilename(String text) {
		super(text);
	}

	public JHebrewFilename(Icon image) {
		super(image);
	}

	public JHebrewFilename(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public JHebrewFilename(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public JHebrewFilename(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	/**
	 * Replaces the look-and-feel label UI with the shared Hebrew proxy. JLabel calls this on
	 * construction and on look-and-feel changes.
	 */
	@Override
	public void updateUI() {
		setUI(ProxyHebrewLabelUI.createUI(this));
	}
}
