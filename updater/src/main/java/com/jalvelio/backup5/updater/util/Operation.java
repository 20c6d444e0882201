package com.jalvelio.backup5.updater.util;

/**
 * A one-argument callback with no result; Shredder uses it to print messages.
 */
public interface Operation<I>
{
	void perform(I input);
}
