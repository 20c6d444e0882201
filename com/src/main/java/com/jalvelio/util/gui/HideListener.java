package com.jalvelio.util.gui;

/**
 * This listener interface can be used to receive notification when a window is hidden 
 */
public interface HideListener {
	
	/** 
	 * Invoked when a window has been hidden
	 *
	 */
	void hidePerformed();

}
