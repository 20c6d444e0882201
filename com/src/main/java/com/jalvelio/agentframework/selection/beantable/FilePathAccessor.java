package com.jalvelio.agentframework.selection.beantable;

import java.io.File;

/**
 * Property accessor for retrieving the file or directory path
 */
public class FilePathAccessor extends AbstractPropertyAccessor<File,String>
{
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#get(java.lang.Object)
	 */
	@Override
	public String get(File file) {
		// A relative File is resolved against the current user directory, so this always shows a
		// full path.
		return file.getAbsolutePath();
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#getAsText(java.lang.Object)
	 */
	@Override
	public String getAsText(File bean) throws Exception
	{
		// The text is the path itself, and format is the identity.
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
