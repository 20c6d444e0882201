/*
 * Reports the running Windows system's boot mode by asking User32's GetSystemMetrics through JNA
 * and mapping the integer it returns onto this enum.
 */
package com.jalvelio.util.os.windows.system;

import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.os.windows.api.User32;
import com.jalvelio.util.os.windows.api.WindowsJna;

public enum SafeBoot {
	NORMAL,
	SAFE_MODE,
	SAFE_MODE_WITH_NETWORKING,
	DIRECTORY_SERVICES_RESTORE_MODE,
	UNKNOWN;
	
	public static SafeBoot getCurrent() {
		if(OperatingSystem.isWindows()) {
			User32 user32 = WindowsJna.USER32.get();
			int mode = user32.GetSystemMetrics(67); //SM_CLEANBOOT
			
			switch(mode) {
				case 0:
					return NORMAL;
				case 1:
					return SAFE_MODE;
				case 2:
					return SAFE_MODE_WITH_NETWORKING;
				case 4:
					return DIRECTORY_SERVICES_RESTORE_MODE;
				// Any value other than 0, 1, 2 or 4 (for example 3) maps to UNKNOWN.
				default:
					return UNKNOWN;
			}
		} else {
			// Other systems get an exception rather than UNKNOWN, so callers must check
			// OperatingSystem.isWindows first.
			throw new IllegalStateException("Not available on this OS");
		}
	}
}
