package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.file.FileUtils;

import java.io.File;

/**
 * Property accessor for retrieving the string description of file type for a file
 */
public class FileTypeAccessor extends AbstractPropertyAccessor<File,String>
{
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#get(java.lang.Object)
	 */
	@Override
	public String get(File file) {
		try {
			// If the system description throws, the file extension is shown instead.
			return FileUtils.getSystemTypeDescription(file);
		} catch (Exception e) {	
			// Any exception from the description lookup lands here, not only ones specific to the
			// file.
			return FileUtils.getExtension(file);
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#getAsText(java.lang.Object)
	 */
	@Override
	public String getAsText(File bean) throws Exception
	{
		// The text is the description or extension as is, and format is the identity.
		return get(bean);
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#format(java.lang.Object)
	 */
	@Override
	public String format(String value)
	{
		return value;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#getType()
	 */
	@Override
	public Class<String> getType() {
		return String.class;
	}
}
