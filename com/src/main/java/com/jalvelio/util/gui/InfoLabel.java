/*
 * Message label that passes the "options.info" key prefix and any given resource keys to
 * AbstractMessageLabel.
 */
package com.jalvelio.util.gui;

public class InfoLabel extends AbstractMessageLabel
{
	private static final String INFO_RESOURCE_KEY_PREFIX = "options.info";
	
	public InfoLabel()
	{
		super(INFO_RESOURCE_KEY_PREFIX);
	}
	
	public InfoLabel(String ...resourceKeys)
	{
		super(INFO_RESOURCE_KEY_PREFIX, resourceKeys);
	}
}
