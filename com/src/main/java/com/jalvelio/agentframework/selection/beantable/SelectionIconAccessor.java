/*
 * Fills a CSV item column with the inclusion icon of the item's Selection, read through a supplied
 * accessor. When that accessor is null or yields no selection, a fixed default icon is returned
 * instead; if no default is passed, the file image is used.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.selection.Selection;

import javax.swing.Icon;

public class SelectionIconAccessor extends CsvColumnAccessor<Icon>
{
	private final PropertyAccessor<CsvItem,Selection> selectionAccessor;
	
	private final Icon defaultIcon;
	
	
	
	public SelectionIconAccessor(int column,
			                     String name,
			                     PropertyAccessor<CsvItem,Selection> selectionAccessor,
			                     Icon defaultIcon)
	{
		super(column, name, Icon.class, false);
		this.selectionAccessor = selectionAccessor;
		this.defaultIcon = defaultIcon != null ? defaultIcon : ImageCache.getIcon(AppImage.FILE);
	}
	
	
	
    @Override
    public Icon get(CsvItem bean) throws Exception
    {
    	if (selectionAccessor == null)
    		return defaultIcon;
    	
    	// Exceptions thrown by the selection accessor propagate to the caller rather than falling
    	// back to the default icon.
    	Selection selection = selectionAccessor.get(bean);
    	
    	if (selection == null)
    		return defaultIcon;
    	
    	return selection.getInclusionIcon();
    }
    
    
    
    /**
     * Values written to this column are discarded, so editing it never changes the selection.
     */
    @Override
    public void set(CsvItem bean, Icon value) throws Exception
    {}
    
    
    
    @Override
    public boolean useRawValueForDisplay() {
    	return true;
    }
}
