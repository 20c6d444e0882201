package com.jalvelio.util.os.windows.api.types;

import com.jalvelio.util.os.windows.api.WinApiException;
import com.sun.jna.NativeLong;

/**
 * The error code structure which contains the error code, facility and
 * severity of the encountered error.
 *
 */
public class HResult extends NativeLong {

	public HResult() {
	}

	public HResult(int hresult) {
		super(hresult);
	}

	public int getCode() {
		return (intValue() & 0xFFFF);
	}

	public int getFacility() {
		return ((intValue() >> 16) & 0x1FFF);
	}

	/**
	 * The arithmetic shift sign-extends, so the mask is needed to leave only 0 or 1.
	 */
	public int getSeverity() {
		return (intValue() >> 31) & 0x1;
	}

	/**
	 * Tests if this HResult is exceptional
	 * and if so, throws a WinApiException.
	 */
	public void verify() {
		// Only failure codes throw; success codes pass even with nonzero code bits.
		if (getSeverity() == 1) {
			throw new WinApiException(intValue());
		}
	}
}
