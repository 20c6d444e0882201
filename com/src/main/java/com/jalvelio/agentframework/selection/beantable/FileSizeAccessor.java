package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.util.Shortcuts;

import java.io.File;
import java.text.NumberFormat;

/**
 * Property accessor for returning file size
 */
public class FileSizeAccessor extends AbstractPropertyAccessor<File,Long>
{
	/** Unit for displaying size of file */
	public enum FileSizeUnit
	{
		/**
		 * BYTES truncates to whole bytes and never applies the below-one-unit minimum.
		 */
		BYTES("bytes", 1)
		{
			@Override
			public String format(double length)
			{
				return (int)length + BYTES.unit;
			}
		},
		KB("KB", FileSizeAccessor.BLOCK_FACTOR),
		MB("MB", Math.pow(FileSizeAccessor.BLOCK_FACTOR, 2)),
		GB("GB", Math.pow(FileSizeAccessor.BLOCK_FACTOR, 3)),
		/**
		 * AUTO moves up a unit once the value reaches UP_VALUE (921.6). For example, 1,000 bytes
		 * shows "1 KB" and 2,000,000 bytes shows "2 MB".
		 */
		AUTO("bytes", 1)
		{
			@Override
			public String format(double length)
			{
				if (length < UP_VALUE) {
					return (int)length + BYTES.unit;
				} else {
					length /= BLOCK_FACTOR;
					if (length < UP_VALUE) {
						return FORMAT.format(length) + KB.unit;
					} else {
						length /= BLOCK_FACTOR;
						if (length < UP_VALUE) {
							return FORMAT.format(length) + MB.unit;
						} else {
							length /= BLOCK_FACTOR;
							return FORMAT.format(length) + GB.unit;
						}
					}
				}
			}
		};
		
		
		
		private final String unit;
		private final double factor;
		
		
		
		FileSizeUnit(String unit, double factor)
		{
			// The unit is stored with a leading space so it can be appended directly after the
			// number.
			this.unit = " " + Shortcuts.$S(unit);
			this.factor = factor;
		}
		
		
		
		public String format(double length)
		{
			// regardless of factor, if the file is smaller than 1 of unit, set to that unit's value
			length /= factor;
			// A nonzero size below one unit shows as 1. For example, 100 bytes in KB is 0.098,
			// which shows "1 KB". Zero still shows "0 KB".
			if (length < 1 && length > 0)
				length = 1;
			
			StringBuffer sb = new StringBuffer(FORMAT.format(length));
			sb.append(unit);
			return sb.toString();
		}
	}
	
	
	
	private static final double BLOCK_FACTOR = 1024;
	
	private static final double UP_FACTOR = 0.9;
	
	/**
	 * 1024 * 0.9 = 921.6. AUTO switches to the next unit at this value rather than at 1024.
	 */
	private static final double UP_VALUE = BLOCK_FACTOR * UP_FACTOR; 
	
	private static final NumberFormat FORMAT = NumberFormat.getNumberInstance();
	
	
	
	static
	{
		// This gives whole numbers only, grouped by the default locale, e.g. 1.6 formats as "2".
		FORMAT.setMaximumFractionDigits(0);
	}
	
	private final FileSizeUnit unit;
	
	
	
	/**
	 * Create accessor for default file units (KB)
	 */
	public FileSizeAccessor()
	{
		this(FileSizeUnit.KB);
	}
	
	
	
	/**
	 * Create accessor for a given file unit
	 */
	public FileSizeAccessor(FileSizeUnit unit)
	{
		// A null unit falls back to KB, the same as the no-arg constructor.
		this.unit = unit != null ? unit : FileSizeUnit.KB;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#get(java.lang.Object)
	 */
	@Override
	public Long get(File file) {
		// only show a value for files, not directories
		if (file.isDirectory())
			return null;
		return Long.valueOf(file.length());
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#format(java.lang.Object)
	 */
	@Override
	public String format(Long value)
	{
		if (value == null)
			return "";
		return unit.format(value.longValue());
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#getType()
	 */
	@Override
	public Class<Long> getType() {
		return Long.class;
	}
}
