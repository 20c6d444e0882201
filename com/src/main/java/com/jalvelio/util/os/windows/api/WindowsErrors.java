/*
 * Win32 error codes returned when background mode is already set or not set.
 */
package com.jalvelio.util.os.windows.api;

public class WindowsErrors
{
	public static final int ERROR_PROCESS_MODE_ALREADY_BACKGROUND = 402;
	public static final int ERROR_PROCESS_MODE_NOT_BACKGROUND = 403;
}
