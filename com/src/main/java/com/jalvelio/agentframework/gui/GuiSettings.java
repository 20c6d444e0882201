/*
 * Holds window placement, extended state, search dialog size, look-and-feel class name and help
 * pane visibility as one serializable settings object. Setters store values as given, and getters
 * return them. The look-and-feel starts from the LOOK_AND_FEEL default, falling back to the Metal
 * class name. The help pane starts hidden only in the server edition.
 */
package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.core.Manager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.UIManager;

public class GuiSettings implements Serializable
{
	private static final long serialVersionUID = 8526559729986612234L;
	private int	 				mainx, mainy, mainh, mainw, extendedState;
	private Dimension			searchDialogSize;
	/**
	 * Evaluated on construction, so Manager's core factory must be available then; on
	 * deserialization the stored value is used instead.
	 */
	private String 				lnf = Manager.getInstance().getCoreFactory().getDefaults().getString("LOOK_AND_FEEL", "javax.swing.plaf.metal.MetalLookAndFeel");
	boolean showhelppane;

	public GuiSettings() 
	{
		if (Manager.isServerEdition())
			showhelppane = false;
		else
			showhelppane = true;
	}
	
	public Rectangle getPlacement()
	{
		return new Rectangle(mainx, mainy, mainw, mainh);
	}
	
	public int getExtendedState()
	{
		return extendedState;
	}
	public void setPlacement(int x, int y, int width, int height)
	{
		mainx = x;
		mainy = y;
		mainw = width;
		mainh = height;
	}
	
	public void setExtendedState(int state)
	{
		extendedState = state;
	}
	
	public Dimension getSearchDialogSize()
	{
		// A size that is unset or null yields a fresh 400x300 default, which is not stored.
		if (searchDialogSize == null)
			return new Dimension(400,300);
		else
			return searchDialogSize;
	}
	
	public void setSearchDialogSize(Dimension size)
	{
		searchDialogSize = size;
	}


	public String getLookAndFeel()
	{
		return lnf;
	}
	
	public void setLookAndFeel(String lookAndFeel)
	{
		lnf = lookAndFeel;
	}
	
	/**
	 * Records the class name of the look-and-feel currently installed in UIManager.
	 */
	public void setLookAndFeel()
	{
		lnf = UIManager.getLookAndFeel().getClass().getName();
	}

	public boolean showHelpPane()
	{
		return showhelppane;
	}
	
	public void setShowHelpPane(boolean visible)
	{
		showhelppane = visible;
	}
	
}
