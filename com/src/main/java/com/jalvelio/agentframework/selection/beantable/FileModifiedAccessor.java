package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Property accessor for retrieving last modified date of file/directories
 */
public class FileModifiedAccessor extends AbstractPropertyAccessor<File,Date>
{
	/**
	 * The pattern has two spaces between date and time.
	 */
	private static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
	
	/**
	 * This format is static, so every instance shares it and each setter call affects all of them.
	 */
	private static DateFormat dateFormat = DEFAULT_DATE_FORMAT;
	
	
	
	/**
	 * Set modified date formatter by date pattern
	 */
	public static void setDateFormat(String format)
	{
		// A null or blank pattern restores the default. An invalid pattern makes SimpleDateFormat
		// throw IllegalArgumentException before anything is assigned.
		setDateFormat(StringUtils.hasText(format) ? new SimpleDateFormat(format) : DEFAULT_DATE_FORMAT);
	}
	
	
	
	/**
	 * Set modified date formatter
	 */
	public static void setDateFormat(DateFormat format)
	{
		// Passing null resets to the default, so the setters never leave dateFormat null.
		dateFormat = format != null ? format : DEFAULT_DATE_FORMAT;
	}
	
	
	
	/**
	 * Get the modified date formatter
	 */
	public static DateFormat getDateFormat()
	{
		return dateFormat != null ? dateFormat : DEFAULT_DATE_FORMAT;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#get(java.lang.Object)
	 */
	@Override
	public Date get(File file) {
		// File.lastModified returns 0 for a missing file, so such a file shows the epoch date.
		return new Date(file.lastModified());
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#useRawValueForDisplay()
	 */
	@Override
	public boolean useRawValueForDisplay()
	{
		return false;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#format(java.lang.Object)
	 */
	@Override
	public String format(Date value)
	{
		if (value == null)
			return "";
		return getDateFormat().format(value);
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#getType()
	 */
	@Override
	public Class<Date> getType() {
		return Date.class;
	}
}
