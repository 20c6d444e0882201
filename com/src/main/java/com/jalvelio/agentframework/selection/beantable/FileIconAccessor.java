/*
 * Chooses the icon shown for a file row. A file that implements Selectable and has a selection
 * gets that selection's inclusion icon. Otherwise a volume directory gets a disk icon, any other
 * directory gets a folder icon, and everything else gets a file icon.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.util.file.FileUtils;

import java.io.File;

import javax.swing.Icon;

/**
 * Property accessor for returning a Icon based on selection status of a file
 */
public class FileIconAccessor extends AbstractPropertyAccessor<File, Icon>
{
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#get(java.lang.Object)
	 */
	@Override
	public Icon get(File file) {
		// Any exception from the selection lookup or the directory and volume checks is swallowed,
		// so the method falls through to the plain file icon.
		try {
			// check selectable interface being supported first for speed
			if (file instanceof Selectable) {
				Selection sel = ((Selectable)file).getSelection();
				if (sel != null)
					return sel.getInclusionIcon();
			}
			
			if (file.isDirectory()) {
				if (FileUtils.isVolume(file.getAbsolutePath()))
					return ImageCache.getIcon(AppImage.DISK);
				else
					return ImageCache.getIcon(AppImage.FOLDER);
			}
			
		} catch (Exception ignore) {}
		
		return ImageCache.getIcon(AppImage.FILE);
	}

	@Override
	public boolean useRawValueForDisplay() {
		// The Icon itself is displayed, which is why format returns null, as the interface expects
		// for raw values.
		return true;
	}

	@Override
	public String format(Icon value) {
		return null;
	}

	@Override
	public Class<Icon> getType() {
		return Icon.class;
	}


}
