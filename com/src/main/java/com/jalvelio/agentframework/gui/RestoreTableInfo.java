/*
 * Wraps an Fdata record as a checkable restore-table row. getName and getPath split the stored
 * file path at its last separator and cache each part on first use. getDate also caches the Date
 * it builds from the stored value. The icon follows the check state, and the inherited excluded
 * flag overrides that state.
 */
package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.index.shared.Fdata;
import com.jalvelio.agentframework.rez.ImageCache;

import java.io.File;
import java.util.Date;

import javax.swing.ImageIcon;

public class RestoreTableInfo extends CheckData
{
	private final Fdata fd;
	private String name, path;
	private int idx;
	
	public RestoreTableInfo(Fdata fdata, boolean val)
	{
		fd = fdata;
		setChecked(val);
	}
	
	public Fdata getFdata()
	{
		return fd;
	}
	
	public final String getName()
	{
		if (name == null)
		{
			// With '/' as separator, "a/b/c.txt" gives idx 3, so the name is "c.txt" and getPath
			// returns "a/b"; idx is shared scratch state, recomputed by each getter.
			idx = fd.filepath.lastIndexOf(File.separatorChar);
			if (idx > -1)
			{
				name = fd.filepath.substring(idx+1);
			} 
			else
				name = fd.filepath;
		}
		return name;
	}
	
	public final String getPath()
	{
		if (path == null)
		{
			idx = fd.filepath.lastIndexOf(File.separatorChar);
			if (idx > -1)
			{
				path = fd.filepath.substring(0, idx);
			} 
			else
				path = "";
		}
		return path;
	}
	
	public final long getLength()
	{
		return fd.getSize();
	}
	
	public final Date getDate()
	{
		if (cachedate == null)
			cachedate = new Date(fd.getDate());
		return cachedate;			
	}
	
	public Fdata getFileData()
	{
		return fd;
	}
	
	@Override
	public int getIconIdx()
	{
		int iconIdx = super.getIconIdx();
		// 2 = excluded
		if (excluded)
			iconIdx = EXCLUDED;
		return iconIdx;
	}

	@Override
	public ImageIcon getIcon()
	{
		int iconIdx = getIconIdx();
		switch (iconIdx)
		{
			case EXCLUDED: return ImageCache.getIcon(ImageCache.EXCLUDED_FILE);
			case INCLUDED: return ImageCache.getIcon(ImageCache.INCLUDED_FILE);
		}
		// Any other index, such as unchecked, falls back to the plain file icon.
		return ImageCache.getIcon(ImageCache.FILE);
	}	
}
