package com.jalvelio.agentframework.selection.beantable;

import java.io.File;

/**
 * Property accessor for retrieving the filename (last path only) for a file
 */
public class FileNameAccessor extends AbstractPropertyAccessor<File,String>
{
	/**
	 * This is fixed at construction. It decides both isEditable and whether set renames anything.
	 */
	private final boolean allowRename;
	
	
	
	/**
	 * Create a file name accessor with optional rename support (default: false)
	 * @param allowRename - if true, indicates that the file name can be renamed
	 */
	public FileNameAccessor(boolean allowRename)
	{
		this.allowRename = allowRename;
	}
	
	
	
	/**
	 * Create a file name accessor
	 */
	public FileNameAccessor()
	{
		this(false);
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#get(java.lang.Object)
	 */
	@Override
	public String get(File file) {
		// This is only the last path element, e.g. "/data/report.txt" gives "report.txt".
		return file.getName();
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#getAsText(java.lang.Object)
	 */
	@Override
	public String getAsText(File bean) throws Exception
	{
		// The text is the raw name, and format is the identity.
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
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#set(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void set(File file, String value) {
		// the new name is resolved within the file's own directory
		if (allowRename)
			file.renameTo(new File(file.getParentFile(), value));
	}

	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#isEditable()
	 */
	@Override
	public boolean isEditable() {
		// The name is editable exactly when renaming is allowed. When it is not, set does nothing.
		return allowRename;
	}
}
