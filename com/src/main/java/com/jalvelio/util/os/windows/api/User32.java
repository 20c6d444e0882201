/*
 * Binds user32's GetSystemMetrics; SM_CLEANBOOT reports how the system booted.
 */
package com.jalvelio.util.os.windows.api;

import com.sun.jna.win32.StdCallLibrary;

public interface User32 extends StdCallLibrary
{
	public static final int SM_CLEANBOOT = 0x43;
	
	int GetSystemMetrics(int nIndex);
}
