/*
 * Unchecked exception that carries a Win32 error code along with the system's message text, looked
 * up through FormatMessage.
 */
package com.jalvelio.util.os.windows.api;

import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

public class WinApiException extends RuntimeException
{
	private int errorCode;
	
	public WinApiException()
	{
		// Reads the last error, so construct it right after the failing call.
		this(WindowsJna.KERNEL32.get().GetLastError());
	}
	
	public WinApiException(int code)
	{
		super("Error " + code + ": " + formatMessageFromHR(code));
		this.errorCode = code;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
	public static String formatMessageFromHR( int code )
	{
		final int FORMAT_MESSAGE_FROM_SYSTEM = 0x00001000;
		final int FORMAT_MESSAGE_ALLOCATE_BUFFER = 0x00000100;
		final int FORMAT_MESSAGE_IGNORE_INSERTS = 0x00000200;
		PointerByReference buffer = new PointerByReference();
		
		if (0 == WindowsJna.KERNEL32.get().FormatMessage(FORMAT_MESSAGE_FROM_SYSTEM | FORMAT_MESSAGE_ALLOCATE_BUFFER | FORMAT_MESSAGE_IGNORE_INSERTS, null, code, 0, buffer, 0, null))
			return "";
		
		// The text is decoded as wide characters unless the w32.ascii system property is true.
		String s = buffer.getValue().getString(0L, !Boolean.getBoolean("w32.ascii"));
		// Drops the line break after a period, so "Access denied.\r\n" becomes "Access denied.".
		s = s.replace(".\r", ".").replace(".\n", ".");
		WindowsJna.KERNEL32.get().LocalFree(buffer.getValue());
		
		return s;
    }
	
	public static IOException asNewIoException()
	{
		return new IOException(new WinApiException().getMessage());
	}
}
