package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.rez.ImageCache;

import java.io.Serializable;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * This abstract class represents one item (tree-node)
 * in a CheckboxTree.
 */
public abstract class CheckData implements Serializable, Comparable<Object> {
	private static final long serialVersionUID = 8239867542785943651L;
	/**
	 * Icon indexes returned by getIconIdx. The base class produces only NORMAL, EXCLUDED and
	 * INCLUDED.
	 */
	public static final int NORMAL = 0;
	public static final int DENIED = 1;
	public static final int EXCLUDED = 2;
	public static final int INCLUDED = 3;
	public static final int FILTER_INCLUDED = 4;
	public static final int PROFILING_EXCLUDED = 5;
	public static final int PROFILING_INCLUDED = 6;
	public static final int PROFILING_FILTER_INCLUDED = 7;
	protected boolean checked;
	protected boolean excluded;
	/**
	 * -1 means not yet read. This value and lastMod are serialized, unlike cachedate.
	 */
	long cachelength = -1L;
	long lastMod = -1L; // date of the file
	protected transient Date cachedate;

	public abstract Date getDate();

	public abstract long getLength();

	public abstract String getName();

	public String getDisplayName() {
		return getName();
	}

	/**
	 * Toggle the selected status between included and not included
	 */
	public void toggle() {
		if (checked) {
			setChecked(false);
		}
		else {
			setChecked(true);
		}
	}

	public int getIconIdx() {
		// Checked takes priority over excluded.
		if (checked) {
			return INCLUDED;
		}
		else if (excluded) {
			return EXCLUDED;
		}
		else {
			return NORMAL;
		}
	}

	public ImageIcon getIcon() {
		switch (getIconIdx()) {
			case INCLUDED:
				return ImageCache.getIcon(ImageCache.INCLUDED_FILE);
			default:
				return ImageCache.getIcon(ImageCache.FILE);
		}
	}

	/**
	 * Gets the included (checked) value of the data object
	 * @return
	 * True if the data object is to be included
	 * otherwise false
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean check) {
		checked = check;
	}

	public boolean isExcluded() {
		return excluded;
	}

	/**
	 * Excluding also clears checked. Checking does not clear excluded.
	 */
	public void setExcluded(boolean val) {
		excluded = val;
		if (excluded) {
			checked = false;
		}
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public int compareTo(Object o2) {
		// Compares this name with o2.toString(), which for CheckData is the display name.
		return getName().compareTo(o2.toString());
	}
} // End CheckData
