/*
 * A help dialog placed flush against the right edge of its owner window and showing pages through
 * a HelpPanel. Each constructor accepts a JFrame or JDialog owner and takes the title from a
 * bundle or from Shortcuts. Every constructor calls initDialog before setNewLocation, because
 * placement reads the size that initDialog sets. When the dialog would cross the screen's right
 * edge, setNewLocation shifts the owner left and may narrow the dialog so that both fit.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class HelpFrame extends BaseDialog  {

	protected final HelpPanel   hpanel = new HelpPanel();
	private   final Component   owner;

	@Deprecated
	public HelpFrame (JFrame owner, ResourceBundle messages) {
	/////////////////////////////////////////////////////////
		super (owner, messages.getString("Help"));
		this.owner = owner;
		initDialog();
		setNewLocation(owner.getLocationOnScreen(),owner.getSize());
	}


	@Deprecated
	public HelpFrame (JDialog owner, ResourceBundle messages) {
	/////////////////////////////////////////////////////////
		super (owner, messages.getString("Help"));
		this.owner = owner;
		initDialog();
		setNewLocation(owner.getLocationOnScreen(),owner.getSize());
	}


	public HelpFrame (JFrame owner) {
	/////////////////////////////////////////////////////////
		super(owner, Shortcuts.$S("Help"));
		this.owner = owner;
		initDialog();
		setNewLocation(owner.getLocationOnScreen(), owner.getSize());
	}


	public HelpFrame (JDialog owner) {
	/////////////////////////////////////////////////////////
		super(owner, Shortcuts.$S("Help"));
		this.owner = owner;
		initDialog();
		setNewLocation(owner.getLocationOnScreen(), owner.getSize());
	}
	

	/**
	 * Set up window (move left and resize if necessary)
	 *
	 */
	void setNewLocation(Point o, Dimension osize) {
		// xpos is the owner's right edge, where the help dialog's left edge should go.
		int xpos = o.x + osize.width;
		
		Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
		int farRight = ssize.width;
		
		//... special handling for multi-screen environments ...
		if (o.x > ssize.width) {
			// When the owner lies beyond the first screen, screens are counted as multiples of the
			// primary width. With width 1920 and o.x 2500, there are 2 screens and farRight is
			// 3840.
			int numScreens = (o.x/ssize.width) + 1;
			farRight = numScreens*ssize.width;
		}
		
		// Reduce size of help dialog window or reposition if too large to fit on screen
		Dimension helpsize = getSize();
		// Example: farRight 1920, owner at x 1000 with width 800 and help width 300. Then toosmall
		// is 180, the owner moves to x 820, xpos becomes 1620, and the dialog width is set to 1920
		// - 1620 = 300.
		if ((xpos + helpsize.width) >= farRight) {
			// Move owner (application frame/dialog - main focus) to make room for help dialog
			int toosmall = (xpos + helpsize.width) - farRight;
			// If the owner can't move far enough, it is pinned at x 0 and the dialog is shrunk to
			// the remaining width.
			if (o.x > toosmall) {
				o.x -= toosmall;         //... move owner to left
			}
			else {
				o.x = 0;                 //... edge-up owner frame
			}
			owner.setLocation(o);
			xpos = o.x + osize.width;
			// Reduce size of help dialog left to right
			setSize(farRight-xpos, helpsize.height);
		 }

       // The dialog is top-aligned with the owner at the owner's possibly moved right edge.
       setLocation(o.x + osize.width, o.y);
	}

	protected void initDialog() {
		getContentPane ().add(hpanel, BorderLayout.CENTER);
		// Width is fixed at 300. Height follows the owner but is never below 220.
		setSize (300, owner.getHeight() < 220 ? 220 : owner.getHeight());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we)  {
				// Closing the window disposes the dialog instead of only hiding it.
				dispose();
			}
		});

	}

	public void setLink (String link) {
	///////////////////////////////////////////////////////////////////
		hpanel.setLink(link);

	}


	public void setLink (URL link) {
	///////////////////////////////////////////////////////////////////
		hpanel.setLink(link);
	}

}
