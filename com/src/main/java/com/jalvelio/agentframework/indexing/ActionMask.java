package com.jalvelio.agentframework.indexing;

/**
 * Bit flags that can be combined with |. SEND_FULL_FILE is 2, VETO is 4, and NONE sets no bit.
 */
public class ActionMask {
	public static final int NONE = 0;

	// this means the entire File's contents should be sent
	public static final int SEND_FULL_FILE = 1 << 1;

	// same effect as if the file was removed
	// i.e. the file/dir should not be backed up
	// do not modify the name or path
	public static final int VETO = 1 << 2;
}
