/*
 * Holds one lazily loaded JNA proxy per Windows library, reached through the static KERNEL32,
 * USER32, OLE32 and RASAPI32 holders.
 */
package com.jalvelio.util.os.windows.api;

import com.jalvelio.util.type.Cast;
import com.sun.jna.Native;
import com.sun.jna.win32.W32APIOptions;

public class WindowsJna<T>
{
	public static WindowsJna<Kernel32> KERNEL32 = new WindowsJna<Kernel32>("kernel32", Kernel32.class);
	public static WindowsJna<User32> USER32 = new WindowsJna<User32>("user32", User32.class);
	public static WindowsJna<Ole32> OLE32 = new WindowsJna<Ole32>("ole32", Ole32.class);
	public static WindowsJna<Rasapi32> RASAPI32 = new WindowsJna<Rasapi32>("rasapi32", Rasapi32.class);
	
	private T instance = null;
	private String libname;
	private Class<T> cl;
	
	private WindowsJna(String libname, Class<T> cl)
	{
		this.libname = libname;
		this.cl = cl;
	}
	
	/**
	 * Loads the library on first call with UNICODE_OPTIONS, so Strings pass as wide text to the W
	 * functions. The null check repeats inside the lock so that racing first callers load the
	 * library once.
	 */
	public T get()
	{
		if (instance == null)
		{
			synchronized (this)
			{
				if (instance == null)
				{
					instance = Cast.uncheckedConvert(
							Native.loadLibrary(libname, cl, W32APIOptions.UNICODE_OPTIONS),
							cl);
				}
			}
		}
		
		return instance;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
}
